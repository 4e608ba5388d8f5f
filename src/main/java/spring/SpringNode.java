package spring;

import physics.Body;

public class SpringNode {
  public Body body = null;
  public Spring spring = null;
  public SpringNode prev = null;
  public SpringNode next = null;
}
