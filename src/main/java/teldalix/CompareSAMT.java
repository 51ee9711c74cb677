/*
 * Holds a spec to compare, kept as raw text, together with one shared list of three coverage
 * builders: the classical fault coverage, the tree MC/DC and the derivative MC/DC. Subclasses
 * implement generateWithSolvers, which may throw the parser's ParseException while turning the
 * text into expressions.
 */
package teldalix;

import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;
import atgt.specification.bool.mcdc.MCDCDerivGFBCoverageBuilder;
import atgt.specification.bool.mcdc.MCDCTreeGFBCoverageBuilder;

import java.util.Arrays;
import java.util.List;

import tgtlib.coverage.CoverageBuilder;
import tgtlib.definitions.expression.parser.ParseException;

/**
 * Base of the comparisons of solvers on one spec: its name, expression and constraint (null
 * when there is none), and the coverages that every comparison runs.
 */
public abstract class CompareSAMT {

  public static final MCDCTreeGFBCoverageBuilder mcdcTreeCoverageBuilder = new MCDCTreeGFBCoverageBuilder();

  public static final MCDCDerivGFBCoverageBuilder mcdcDerCoverageBuilder = new MCDCDerivGFBCoverageBuilder();

  /**
   * The list comes from Arrays.asList, so it has a fixed size, and every subclass shares it. The
   * two MC/DC builders are also public fields, so they can be used directly.
   */
  protected static final List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> coverageBuilders = Arrays
      .<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> asList(ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER,
          mcdcTreeCoverageBuilder, mcdcDerCoverageBuilder);

  protected final String name;
  protected final String expression;
  protected final String constraint;

  protected CompareSAMT(String name, String expression, String constraint) {
    this.name = name;
    this.expression = expression;
    this.constraint = constraint;
  }

  public abstract void generateWithSolvers() throws ParseException;
}
