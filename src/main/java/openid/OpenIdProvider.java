package openid;

import com.platform.usercenter.basic.provider.OpenIdBean;

public class OpenIdProvider implements Provider {
  public final OpenIdBean openIdBean;

  public OpenIdProvider(OpenIdBean openIdBean) {
    this.openIdBean = openIdBean;
  }

  public static OpenIdProvider of(OpenIdBean openIdBean) {
    return new OpenIdProvider(openIdBean);
  }

  @Override
  public OpenIdBean create() {
    return openIdBean;
  }
}
