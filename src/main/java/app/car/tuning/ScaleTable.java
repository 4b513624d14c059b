/*
 * Builds a piecewise-linear curve from a list of PartPoints and samples it. load copies the
 * points, divides their y values by the largest one, and maps each 100-wide position bucket to the
 * segment covering it. sample uses that map, interpolates within the segment and multiplies by a
 * scale that load sets to 0 and addScale increases, so sample returns 0 until addScale follows a
 * load.
 */
package app.car.tuning;

import app.game.core.CheckedFloat;
import car.PartPoint;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntIntMap;

public class ScaleTable {
   private Array<PartPoint> levels;
   private IntIntMap indices;
   private CheckedFloat step;
   private CheckedFloat scale;
   private CheckedFloat limit;
   
   public ScaleTable() {
      levels = new Array<>();
      indices = new IntIntMap();
      scale = new CheckedFloat( 0 );
      step = new CheckedFloat( 0 );
      limit = new CheckedFloat( 0 );
   }
   
   /**
    * Bucket example: position 253.7 floors to 253, integer division by 100 gives 2, so bucket 200
    * is looked up. Positions at or beyond the limit return 0 with no lookup.
    */
   public float sample( float position ) {
      if (position >= limit.get()) {
         return 0;
      }
      PartPoint last = levels.peek();
      int index = (int) Math.floor( position ) / 100 * 100;

      int levelIndex = indices.get( index, -1 );
      PartPoint p1 = levels.get( levelIndex );
      PartPoint p2 = levels.get( levelIndex + 1 );
      
      // norm gives where position lies between the two segment ends, 0 at p1 and 1 at p2, and lerp
      // maps that onto their y values.
      float param = MathUtils.norm( 
            p1.positionAt( step.get() ), p2.positionAt( step.get() ), position
      );
      float value = MathUtils.lerp( p1.getY(), p2.getY(), param );
      return value * scale.get();
   }

   public void addScale( float value ) {
      this.scale.add( value );
   }

   /**
    * Needs at least two nodes, since the second level is read below. step is valueAt divided by
    * the number of segments: valueAt 600 with 4 nodes gives step 200, and limit becomes 600.
    */
   public void load(Array<PartPoint> nodes, float valueAt) {
      levels.clear();
      indices.clear();
      scale.set( 0 );
      limit.set( valueAt );
      step.set( valueAt / (nodes.size - 1) );
      
      float maxValue = 0;
      for (PartPoint level : nodes) {
         PartPoint newPoint = new PartPoint();
         newPoint.setX( level.getX() );
         newPoint.setValue( level.getY() );
         
         if (level.getY() > maxValue) {
            maxValue = level.getY();
         }
         levels.add( level.copy() );
      }
      
      // After this pass the largest y is 1 and the rest keep their ratio to it: y values 2, 5 and
      // 10 become 0.2, 0.5 and 1.
      for (PartPoint level : levels) {
         // normalize
         level.setValue( level.getY() / maxValue ); 
      }

      int factor = 0;
      PartPoint p1 = levels.first();
      PartPoint p2 = levels.get( 1 );
      
      // index of the segment for every step of 100
      for (int scan = 0; scan < levels.peek().positionAt( step.get() ); scan += 100) {
         // The segment index advances by at most one per bucket: with point positions 0, 150 and
         // 300, buckets 0 and 100 map to segment 0 and bucket 200 to segment 1.
         if (scan < p2.positionAt( step.get() )) {
            indices.put( scan, factor );
         } else {
            p1 = levels.get( ++factor );
            p2 = levels.get( factor + 1 );
            indices.put( scan, factor );
         }
      }
   }

   /**
    * Levels and indices are copied element by element and step and limit by value, but scale
    * becomes the same object as the source's, so addScale on either table changes both.
    */
   public void copyFrom( ScaleTable table ) {
      levels.clear();
      indices.clear();

      levels.addAll( table.levels );
      indices.putAll( table.indices );
      
      this.scale = table.scale;
      this.step.set( table.step.get() );
      this.limit.set( table.limit.get() );
   }

   /**
    * Writes scale, step and limit quantized by CarConfig.quantize, then each level in order, with
    * no separators added here.
    */
   public void appendTo( StringBuilder result ) {
      result.append( CarConfig.quantize( scale.get() ) );
      result.append( CarConfig.quantize( step.get() ) );
      result.append( CarConfig.quantize( limit.get() ) );
      
      for (PartPoint level : levels) {
         level.appendTo( result );
      }
   }
   
}
