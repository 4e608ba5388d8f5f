package app.share;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class FileTypes {
	public static final Map EXTENSION_BY_MIME = new HashMap();
	public static final Set DOCUMENT_EXTENSIONS = new HashSet(Arrays.asList(new String[]{
		// document
		"txt", "rtf", "md", "markdown",
		"pdf",
		"doc", "docx",
		"xls", "xlsx",
		"ppt", "pptx",
		"csv", "tsv"
	}));
	public static final Set DOCUMENT_MIME_PREFIXES = new HashSet(Arrays.asList(new String[]{
        "application/pdf",
        "application/msword",
        "application/vnd.ms-",
        "application/vnd.openxmlformats-officedocument",
        "application/vnd.oasis.opendocument",
        "text/",
		"application/csv", "application/txt"
	}));
	
	public static final Set ARCHIVE_EXTENSIONS = new HashSet(Arrays.asList(new String[]{
		"zip", "rar", "7z", "tar", "gz", "bz2", "xz", "z", "jar", "war", "ear"
	}));

	static {
		EXTENSION_BY_MIME.put("image/jpeg", "jpg");
        EXTENSION_BY_MIME.put("image/jpg", "jpg");
        EXTENSION_BY_MIME.put("image/png", "png");
        EXTENSION_BY_MIME.put("image/gif", "gif");
        EXTENSION_BY_MIME.put("image/bmp", "bmp");
        EXTENSION_BY_MIME.put("image/webp", "webp");
        EXTENSION_BY_MIME.put("image/svg+xml", "svg");
        EXTENSION_BY_MIME.put("image/tiff", "tiff");
		
		EXTENSION_BY_MIME.put("text/plain", "txt");
        EXTENSION_BY_MIME.put("text/html", "html");
        EXTENSION_BY_MIME.put("text/css", "css");
        EXTENSION_BY_MIME.put("text/javascript", "js");
		
		EXTENSION_BY_MIME.put("application/pdf", "pdf");
        EXTENSION_BY_MIME.put("application/msword", "doc");
        EXTENSION_BY_MIME.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        EXTENSION_BY_MIME.put("application/vnd.ms-excel", "xls");
        EXTENSION_BY_MIME.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
        EXTENSION_BY_MIME.put("application/vnd.ms-powerpoint", "ppt");
        EXTENSION_BY_MIME.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
		EXTENSION_BY_MIME.put("application/json", "json");
		EXTENSION_BY_MIME.put("application/xml", "xml");
		EXTENSION_BY_MIME.put("application/rtf", "rtf");
		
		EXTENSION_BY_MIME.put("audio/mpeg", "mp3");
		EXTENSION_BY_MIME.put("audio/wav", "wav");
		EXTENSION_BY_MIME.put("audio/mp4", "m4a");
		EXTENSION_BY_MIME.put("audio/aac", "aac");
		EXTENSION_BY_MIME.put("audio/flac", "flac");
		EXTENSION_BY_MIME.put("audio/ogg", "ogg");
		
		EXTENSION_BY_MIME.put("video/mp4", "mp4");
		EXTENSION_BY_MIME.put("video/mpeg", "mpeg");
		EXTENSION_BY_MIME.put("video/quicktime", "mov");
		EXTENSION_BY_MIME.put("video/x-msvideo", "avi");
		EXTENSION_BY_MIME.put("video/x-matroska", "mkv");
		EXTENSION_BY_MIME.put("video/flv", "flv");
		EXTENSION_BY_MIME.put("video/3gpp", "3gp");
		
		EXTENSION_BY_MIME.put("application/zip", "zip");
		EXTENSION_BY_MIME.put("application/x-rar-compressed", "rar");
		EXTENSION_BY_MIME.put("application/x-7z-compressed", "7z");
		EXTENSION_BY_MIME.put("application/gzip", "gz");
		EXTENSION_BY_MIME.put("application/tar", "tar");
		
		EXTENSION_BY_MIME.put("application/vnd.android.package-archive", "apk");
		EXTENSION_BY_MIME.put("application/java-archive", "jar");
		EXTENSION_BY_MIME.put("application/exe", "exe");
		EXTENSION_BY_MIME.put("application/dmg", "dmg");
	}
    
    /**
     * A null type returns "", but an unknown type returns null, so callers must handle both.
     * Matching is exact, so a type with parameters such as "; charset=" finds nothing.
     */
    public static String getExtensionForMime(String mimeType) {
        if (mimeType == null) return "";
        return (String)EXTENSION_BY_MIME.get(mimeType);
    }
	
	public static String getExtensionFromName(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
			return null;
		}
        
		// A leading dot as in ".profile" and a trailing dot both give null. "a.tar.gz" gives "gz".
		// Case is kept as written.
		int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex <= 0 || dotIndex >= fileName.length() - 1) {
			return null;
		}
        
		return fileName.substring(dotIndex + 1);
    }
	
	public static String getFileExtension(Context context, Uri uri) {
        if (context == null || uri == null) {
			return null;
		}
        
		String fileName = null;
		// A file URI with a null path falls through to the final null.
		if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            if (path != null) {
				return getExtensionFromName(new File(path).getName());
			}
        }
		
		if ("content".equals(uri.getScheme())) {
			fileName = getDisplayName(context, uri);
			// When a display name exists but has no extension, the result is null and the MIME
			// lookup below is not tried.
			if (fileName != null) {
				return getExtensionFromName(fileName);
			}
            
			String mimeType = context.getContentResolver().getType(uri);
            if (mimeType != null) {
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                String extension = mimeTypeMap.getExtensionFromMimeType(mimeType);
                if (extension != null) {
					return extension;
				}
            }
        }
		
		return null;
	}
	
	public static String getDisplayName(Context context, Uri uri) {
        if (context == null || uri == null) {
			return null;
		}
        
		String name = null;
        String[] projection = new String[]{OpenableColumns.DISPLAY_NAME};
        // Exceptions thrown by query itself are not caught here. Only errors while reading the row
        // are logged and swallowed.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
			try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                    name = cursor.getString(columnIndex);
                }
			}
			catch(Exception e) {
				SolleToLog.logError(e.getMessage());
			}
			finally {
                // Runs on every path so the cursor is always released.
                cursor.close
				();
            }
        }
        
		// Falls back to the path's last segment for file URIs that the resolver could not name.
		if (name == null && "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            name = file.getName();
        }
        
		return name;
    }
	
	public static Set getEmailExtensions() {
		return EMAIL_EXTENSIONS;
	}
	
	public static String getMimeType (Context context, Uri uri) {
        if (context == null || uri == null) {
			return null;
		}
        
		// The type reported by the resolver wins. The extension is only consulted when it reports
		// none, and it is lowercased before the lookup.
		String mimeType = context.getContentResolver().getType(uri);
        if (mimeType != null) {
			return mimeType;
		}
        
		String extension = getFileExtension(context, uri);
        if (extension != null) {
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			return mimeTypeMap.getMimeTypeFromExtension(extension.toLowerCase());
		}
        
		return null;
    }
	
	public static Set getVisioExtensions() {
		return VISIO_EXTENSIONS;
	}
	
	public static boolean isAudioMime(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }
	
	public static boolean isDocument (Context context, Uri uri) {
		String mimeType = getMimeType(context, uri);
		// isDocumentMime needs a non-null type, because startsWith on null throws.
		if(mimeType != null && isDocumentMime(mimeType)) {
			return true;
		}
		
		String extension = getFileExtension(context, uri);
		if(extension == null) {
			return false;
		}
		
		return isDocumentExtension(extension);
	}
	
	public static boolean isDocumentExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        
        String ext = extension.toLowerCase();
        // All entries in the sets are lowercase, so the lowercased extension is what gets
        // compared.
        return DOCUMENT_EXTENSIONS.contains(ext);
    }
    
	public static boolean isDocumentMime(String mimeType) {
		// This is a prefix match, so "text/" also accepts text/html and similar types. Iteration
		// order does not matter because any match returns true.
		Iterator iterator = DOCUMENT_MIME_PREFIXES.iterator();
		
		while(iterator.hasNext()) {
            String prefix = (String)iterator.next();
            if (mimeType.startsWith(prefix)) {
				return true;
			}
        }
        
        return false;
	}
	
	public static boolean isImage(Context context, Uri uri) {
        String mimeType = getMimeType(context, uri);
        return isImageMime(mimeType);
    }
	
	public static boolean isImageMime(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }
	
	public static boolean isVideo(Context context, Uri uri) {
        String mimeType = getMimeType(context, uri);
        return isVideoMime(mimeType);
    }
	
	public static boolean isVideoMime(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
	
	/**
	 * Static fields are initialised in textual order. The static block above does not read these
	 * sets, so declaring them late is harmless.
	 */
	public static final Set EMAIL_EXTENSIONS = new HashSet(Arrays.asList(new String[]{
		"eml", "msg", "emlx", "oft", "ost", "pst", "mbox", "mbx"
	}));
	
	public static final Set VISIO_EXTENSIONS = new HashSet(Arrays.asList(new String[]{
        "vsdx", "vsd", "vssx", "vssm", "vtx", "vba", "vstx", "vstm", "vst"
	}));
}
