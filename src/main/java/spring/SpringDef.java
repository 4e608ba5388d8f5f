package spring;

import geometry.Vec2;
import physics.Body;

public class SpringDef {
  public final Vec2 target = new Vec2();
  public Body bodyA;
  public Body bodyB;
  public float maxForce;
  public float frequencyHz;
  public float dampingRatio;

  public SpringDef() {
    target.set(0f, 0f);
    maxForce = Float.MAX_VALUE;
    frequencyHz = 6.0f;
    dampingRatio = 0.8f;
  }

  @Override
  public String toString() {
    return "SpringDef{"
        + "target=" + target
        + ", frequencyHz=" + frequencyHz
        + ", dampingRatio=" + dampingRatio
        + '}' + '@' + hashCode();
  }
}
