package container.path;

public final class PathFormatter {

    public static final PathFormatter instance = new PathFormatter();

    public final String formatItemPath(int directoryIndex) {
        // Takes a zero-based index and emits it one-based: 0 gives
        // "Container:Directory[1]/Container:Item".
        return "Container:Directory[" + (directoryIndex + 1) + "]/Container:Item";
    }
}
