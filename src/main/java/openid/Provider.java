package openid;

public interface Provider {
  Object create();
}
