package app.webfile;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

/**
 * App information.
 */
public final class AppInfoBean {
    public ApplicationInfo appInfo;
    public Bitmap thumbnail;
    /**
     * name, path and type start as empty strings, so they read as "" rather than null until a
     * setter stores something else.
     */
    public String name = "";
    public String path = "";
    public String type = "";

    public final Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setAppInfo(ApplicationInfo applicationInfo) {
        this.appInfo = applicationInfo;
    }

    public final void setThumbnail(Bitmap bitmap) {
        this.thumbnail = bitmap;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setPath(String path) {
        this.path = path;
    }
}
