package map.tile.core;

public interface TextFormatter {
	String buildText(int x, int y, int zoom);
}
