/*
 * Asks the package manager for services in this app's own package that answer the action. It
 * instantiates each one by class name through its no-argument constructor and keeps those that
 * implement ITypeHandler, in the order the resolver returned them.
 */
package scanner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.oplus.solleto.transfer.handler.ITypeHandler;

import app.share.SolleToLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the type handlers: the services of this package that answer the given action
 * (the manifest declares each with that intent filter), made as instances.
 */
public class HandlerScanner {
    private final Context context;
    private final String action;

    public HandlerScanner(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    public ArrayList<ITypeHandler> scan() {
        ArrayList<ITypeHandler> handlers = new ArrayList<>();
        // setPackage limits the query to this app, so services of other apps with the same action
        // are never matched.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        for (ResolveInfo info : services) {
            String name = info.serviceInfo.name;
            try {
                // The class needs an accessible no-argument constructor; without one the call
                // throws, and the catch below logs that class and skips it.
                Object handler = Class.forName(name).getDeclaredConstructor().newInstance();
                // A class that loads but does not implement ITypeHandler is dropped without a log.
                if (handler instanceof ITypeHandler) {
                    handlers.add((ITypeHandler) handler);
                }
            } catch (ReflectiveOperationException e) {
                // One failing class does not stop the scan, so the result holds the rest and is
                // empty when none load.
                SolleToLog.logError("HandlerScanner", "can not load " + name + ": " + e);
            }
        }
        return handlers;
    }
}
