package spring;

import geometry.Mat22;
import geometry.Vec2;
import physics.Body;
import physics.World;

public class Spring {
  public final Vec2 localAnchor =
      new Vec2();
  public final Vec2 positionCenter =
      new Vec2();
  public final Vec2 target = new Vec2();
  public final Vec2 impulse = new Vec2();
  public final Mat22 stiffnessMatrix =
      new Mat22();
  public Body bodyA;
  public Body bodyB;
  public Spring prevSpring = null;
  public Spring nextSpring = null;
  public boolean solved;
  public SpringNode nodeA;
  public SpringNode nodeB;
  public float frequencyHz;
  public float dampingRatio;
  public float beta = 0;
  public float maxForce;
  public float gamma = 0;
  public float invMass;
  public final Vec2 impulseTemp;

  public Spring(Vec2 temp, SpringDef def) {
    impulseTemp = temp;
    bodyA = def.bodyA;
    bodyB = def.bodyB;
    solved = false;
    nodeA = new SpringNode();
    nodeB = new SpringNode();
    // a definition with any negative parameter leaves the spring unconfigured
    if (def.frequencyHz < 0) {
      return;
    }
    if (def.maxForce < 0) {
      return;
    }
    if (def.dampingRatio < 0) {
      return;
    }
    target.set(def.target);
    localAnchor.set(target).subLocal(bodyB.getWorldCenter());
    maxForce = def.maxForce;
    frequencyHz = def.frequencyHz;
    dampingRatio = def.dampingRatio;
  }

  public static Spring create(World world, SpringDef def) {
    return new Spring(world.getTempVector(), def);
  }

  public final Body getBodyA() {
    return bodyA;
  }

  public final Body getBodyB() {
    return bodyB;
  }

  public void step(Body body, float delta) {
    invMass = body.invMass;
    float omega = (float) Math.PI * 2f * frequencyHz;
    float damping = 2f * body.getMass() * dampingRatio * omega;
    float stiffness = body.getMass() * (omega * omega) * delta;
    gamma = damping + stiffness > 1.1920929e-07f
        ? delta * (damping + stiffness)
        : gamma;
    gamma = gamma != 0f ? 1f / gamma : gamma;
    beta = gamma * stiffness;
    stiffnessMatrix.col1.x = invMass + gamma;
    stiffnessMatrix.col2.y = invMass + gamma;
    stiffnessMatrix.invertLocal();
    positionCenter
        .set(body.position)
        .addLocal(localAnchor)
        .subLocal(target)
        .mulLocal(beta);
    Vec2 tempVec = body.velocity;
    tempVec.x =
        tempVec.x + (impulse.x * invMass);
    tempVec.y =
        tempVec.y + (impulse.y * invMass);
  }

  public void setDampingRatio(float damping) {
    dampingRatio = damping;
  }

  public void setFrequencyHz(float hz) {
    frequencyHz = hz;
  }

  public void setTarget(Vec2 targetPosition) {
    target.set(targetPosition);
  }

  public void applyImpulse(Body body) {
    impulseTemp.set(impulse);
    impulseTemp.mulLocal(gamma)
        .addLocal(positionCenter)
        .addLocal(body.velocity)
        .negateLocal();
    Mat22.mulToOut(stiffnessMatrix, impulseTemp, impulseTemp);
    impulse.addLocal(impulseTemp);
    body.velocity
        .addLocal(impulseTemp.mulLocal(invMass));
  }

  @Override
  public String toString() {
    return "Spring{"
        + "mIsSolved=" + solved
        + ", mFrequencyHz=" + frequencyHz
        + ", mDampingRatio=" + dampingRatio
        + ", mBeta=" + beta
        + ", mMaxForce=" + maxForce
        + ", mGamma=" + gamma
        + ", mInvMass=" + invMass
        + ", mTarget=" + target
        + ", mLocalAnchor=" + localAnchor
        + ", mPositionCenter=" + positionCenter
        + ", mImpulse=" + impulse
        + ", mImpulseTemp=" + impulseTemp
        + '}' + '@' + hashCode();

  }
}
