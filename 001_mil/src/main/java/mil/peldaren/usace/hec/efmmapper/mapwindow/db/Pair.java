/*
 * A two-value key whose equality and hash come from both values, so pairs built separately from
 * equal values find the same map entry; either value may be null, since Objects.equals and
 * Objects.hash accept null.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db;

import java.util.Objects;

/**
 * An immutable pair, used as a map key (equal when both sides are equal).
 */
public final class Pair<L, R> {
  private final L mLeft;
  private final R mRight;

  private Pair(L left, R right) {
    mLeft = left;
    mRight = right;
  }

  public static <L, R> Pair<L, R> of(L left, R right) {
    return new Pair<>(left, right);
  }

  public L getLeft() {
    return mLeft;
  }

  public R getRight() {
    return mRight;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof Pair))
      return false;
    Pair<?, ?> p = (Pair<?, ?>) o;
    return Objects.equals(mLeft, p.mLeft) && Objects.equals(mRight, p.mRight);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mLeft, mRight);
  }
}
