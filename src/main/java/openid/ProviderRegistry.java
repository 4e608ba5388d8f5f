package openid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ProviderRegistry {

  public final Context context;
  public final List providers;
  public static volatile ProviderRegistry instance;

  public ProviderRegistry(Context context) {
    this.context = context;
    this.providers = new ArrayList();
    this.providers.add(new ContextProvider(context));
  }

  public static ProviderRegistry getInstance(Context context) {
    if (instance == null) {
      synchronized (ProviderRegistry.class) {
        if (instance == null) {
          instance = new ProviderRegistry(context);
        }
      }
    }
    return instance;
  }

  // inserts before the built-in provider so that it stays the last fallback
  public void register(Provider provider) {
    int index = providers.size() - 1;
    providers.add(index, provider);
  }

  public Object resolve() {
    for (Provider provider : (List<Provider>) providers) {
      Object result = provider.create();
      if (result == null) {
        continue;
      }
      return result;
    }
    return null;
  }
}
