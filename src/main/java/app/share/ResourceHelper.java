package app.share;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源ID获取帮助类
 */
public final class ResourceHelper {
    
    public static final ResourceHelper INSTANCE = new ResourceHelper();
    
    /**
     * 根据资源名称获取资源ID
     */
    public static final int getResourceId(Context context, String resourceName, String resourceType) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // 使用 getIdentifier 方法获取资源 ID
        return resources.getIdentifier(resourceName, resourceType, packageName);
    }
    
    public static final int getColorId(Context context, String resourceName) {
    	return getResourceId(context, resourceName, "color");
    }
}
