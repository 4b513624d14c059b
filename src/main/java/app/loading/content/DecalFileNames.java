/*
 * Finds the next free numbered file name in the local user decal folder: it lists names matching a
 * regex template, takes the highest number captured by the template's first group and adds one.
 */
package app.loading.content;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecalFileNames {

   public static FileHandle nextIndexedFile(String template) {
      // The literal group (\d+) is both the capture read at the parse step and the text replaced
      // in the returned name.
      if (!template.contains("(\\d+)")) {
         throw new IllegalArgumentException(
               "Template string must contains the marker likes "
                     + " (\\d+) for detecting an index part");
      }
      FileHandle dir = Gdx.files.local("assets_ext/user_decals");
      if (!dir.exists()) {
         dir.mkdirs();
      }
      
      FileHandle[] list = dir.list(new FilenameFilter() {
         
         @Override
         public boolean accept(File dir, String name) {
            return name.matches(template);
         }
      });
      
      Pattern p = Pattern.compile(template);
      int value = 0;
      
      for (FileHandle file : list) {
         Matcher m = p.matcher(file.name());
         
         if (m.matches()) {
            value = Math.max(value, Integer.parseInt(m.group(1)));  
         }
      }
      
      // Example: template decal_(\d+) with files decal_3 and decal_7 gives decal_8; an empty
      // folder gives decal_1.
      return dir.child(template.replace("(\\d+)", 
            Integer.toString(value + 1)));
   }
   
}
