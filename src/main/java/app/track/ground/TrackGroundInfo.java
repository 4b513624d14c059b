/*
 * Gathers display data for a track from a CarSnapshot. fromTrack resolves a main image from the
 * car name and a thumbnail from the team name. It then builds one GroundTile for each wheel entry
 * whose part name resolves to an image, and logs each name that does not. resolveImagePath checks
 * images/tracks through GameApp for .png, then .a.jpg, then .jpg, then .ktx, and returns the first
 * that exists. Instances come only from fromTrack, which is also the only place tiles are added.
 */
package app.track.ground;

import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.replay.snapshot.CarSnapshot;
import app.util2.Logger;

public class TrackGroundInfo {
	private CarSnapshot track;
	private String thumbPath, imagePath;
	private String name;
	/**
	 * Filled once by fromTrack and skips wheels whose image is missing, so the tile count can be
	 * lower than the wheel count.
	 */
	private final Array<GroundTile> tiles;

	private TrackGroundInfo() {
		tiles = new Array<GroundTile>();
	}

	public static class GroundTile {
		private String imagePath;
		private float width, height, offsetX, offsetY;
		private boolean mirrored;

		private void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		private void setHeight(float height) {
			this.height = height;
		}

		private void setOffsetY(float offsetY) {
			this.offsetY = offsetY;
		}

		private void setOffsetX(float offsetX) {
			this.offsetX = offsetX;
		}

		private void setWidth(float width) {
			this.width = width;
		}

		/**
		 * Fields start empty; fromTrack fills every one of them through the setters before storing
		 * the tile.
		 */
		private GroundTile() {
			imagePath = null;
			width = height = offsetX = offsetY = 0.0f;
		}

		public String getImagePath() {
			return imagePath;
		}
		
		public void setMirrored(boolean mirrored) {
			this.mirrored = mirrored;
		}
	}

	public static TrackGroundInfo fromTrack(CarSnapshot track) {
		if(track == null) {
			throw new IllegalArgumentException("track cannot be null");
		}

		TrackGroundInfo info = new TrackGroundInfo();
		info.track = track;
		info.imagePath = resolveImagePath(track.getCarName());
		// A missing thumbnail leaves thumbPath null without logging, unlike the main image.
		info.thumbPath = resolveImagePath(track.getTeamName());

		if(info.imagePath == null) {
			Logger.error2("TrackGroundInfo", String.format("Image for \"%s\" not found!", track.getCarName()));
		}

		for(CarSnapshot.CarPartSnapshot part : track.getWheels()) {
			String img = resolveImagePath(part.getPartName());

			if(img != null) {
				GroundTile tile = new GroundTile();
				tile.setImagePath(img);
				tile.setWidth(part.getWidth());
				tile.setHeight(part.getHeight());
				tile.setOffsetY(part.getOffsetY());
				tile.setOffsetX(part.getOffsetX());
				// The mirrored setting comes from the wheel part's enabled flag.
				tile.setMirrored(part.isEnabled());
				info.tiles.add(tile);
			} else {
				Logger.error2("TrackGroundInfo", String.format("Image for \"%s\" not found!", part.getPartName()));
			}
		}

		info.name = track.getName();

		return info;
	}

	/**
	 * Null or blank names return null. Names are trimmed first, so " a " looks for
	 * images/tracks/a.png and its variants.
	 */
	private static String resolveImagePath(String name) {
		if(name == null) {
			return null;
		}

		name = name.trim();

		if(name.isEmpty()) {
			return null;
		}

		String path = "images/tracks/" + name + ".png";
		String pathJPG = "images/tracks/" + name + ".jpg";
		String pathAltJPG = "images/tracks/" + name + ".a.jpg";
		String pathKTX = "images/tracks/" + name + ".ktx";

		GameApp app = GameApp.getInstance();

		// The order matters: .a.jpg is checked before the plain .jpg, so when both exist the
		// .a.jpg path wins.
		if(app.resolve(path).exists()) {
			return path;
		} else if(app.resolve(pathAltJPG).exists()) {
			return pathAltJPG;
		} else if(app.resolve(pathJPG).exists()) {
			return pathJPG;
		} else if(app.resolve(pathKTX).exists()) {
			return pathKTX;
		}

		return null;
	}

	public GroundTile getTile(int index) {
		// index must be between 0 and getTileCount() - 1.
		return this.tiles.get(index);
	}

	public int getTileCount() {
		return this.tiles.size;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getName() {
		return name;
	}

	public CarSnapshot getTrack() {
		return track;
	}

	public boolean hasImage() {
		// False when no main image was found, a case that fromTrack has already logged.
		return imagePath != null;
	}
}
