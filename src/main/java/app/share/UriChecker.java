package app.share;

/** The name the file matchers and FilePreviewResolver use for FileTypes (mime and extension checks). */
public abstract class UriChecker extends FileTypes {
}
