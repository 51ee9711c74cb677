package galranor.coverage.fault.higherorder;

import galranor.coverage.fault.mutators.ExpressionVisitMutator;
import galranor.coverage.fault.mutators.FaultExpressionVisitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tgtlib.definitions.expression.Expression;
import tgtlib.util.Pair;

/**
 * Higher order fault: a sequence of fault classes applied one after the other, each to every
 * mutant of the one before it.
 */
public class NFaultsExprVisitor extends ExpressionVisitMutator<FaultExpressionVisitor> {

  private final List<ExpressionVisitMutator<?>> seq;

  private final String name;

  private NFaultsExprVisitor(List<ExpressionVisitMutator<?>> seq, int index) {
    this.seq = seq;
    StringBuilder sb = new StringBuilder("H" + seq.size() + "_" + index + "_");
    for (ExpressionVisitMutator<?> m : seq)
      sb.append(m.getAbbrvName()).append('_');
    name = sb.toString();
  }

  /**
   * Every sequence of size fault classes drawn from set, repetitions included (set.length^size of
   * them), the last position changing fastest. Their names hold their position, as set may list a
   * class twice.
   */
  public static Iterator<NFaultsExprVisitor> makeAllCombinations(int size, ExpressionVisitMutator<?>[] set) {
    List<NFaultsExprVisitor> result = new ArrayList<NFaultsExprVisitor>();
    int n = (int) Math.pow(set.length, size);
    for (int k = 0; k < n; k++) {
      // the digits of k in base set.length
      ExpressionVisitMutator<?>[] seq = new ExpressionVisitMutator<?>[size];
      for (int p = size - 1, rest = k; p >= 0; p--, rest /= set.length)
        seq[p] = set[rest % set.length];
      result.add(new NFaultsExprVisitor(Arrays.asList(seq), k));
    }
    return result.iterator();
  }

  @Override
  public String getAbbrvName() {
    return name;
  }

  /** The mutants of the last class of the sequence, in order; a mutant equal to e is kept. */
  @Override
  protected List<Expression> mutate(Expression e) {
    List<Expression> current = Collections.singletonList(e);
    for (ExpressionVisitMutator<?> m : seq) {
      List<Expression> next = new ArrayList<Expression>();
      for (Expression x : current)
        for (Pair<Integer, Expression> p : m.getExpressionMutator(x).getMutations(x))
          next.add(p.getSecond());
      current = next;
    }
    return current;
  }
}
