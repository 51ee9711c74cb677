/*
 * Builds a Boolean test suite for a specification and its coverage. generateTests wraps both in a
 * BoolProject and picks a model generator for the chosen solver, mostly through the private
 * factory helpers. It then hands that generator to a TestGeneratorCollectTP, which runs to
 * completion and returns the collected suite. The helpers differ in which generator class they
 * build and whether it gets the axiom, the variable list and the CNF converter. Several cast the
 * variable list to a raw List to fit generator signatures.
 */
package atgt.dnfbool;

import atgt.combinatorial.yices.YicesModelGenExec;
import atgt.coverage.DoQuequedUCovered;
import atgt.coverage.SkipCoveredTCFilter;
import atgt.cryptominisat.CryptoMiniSatModelGen;
import atgt.cryptominisat.XorCNFExprConverterTseitin;
import atgt.generator.testsuite.TestGeneratorCollectTP;
import atgt.generator.testsuite.TestSuiteGeneratorCov;
import atgt.minisat.MinisatModelGenExec;
import atgt.minisat.MinisatModelGenJNA;
import atgt.picosat.generator.PicosatModelGenCLI;
import atgt.picosat.generator.PicosatModelGenJNA;
import atgt.specification.bool.BoolProject;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestSuite;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.BooleanSpec;
import atgt.melbelio.generator.MelbelioIncrementalModelGenJNA;
import atgt.melbelio.generator.MelbelioModelGenJNA;
import atgt.z3.generator.Z3IncrementalModelGenJNA;
import atgt.z3.generator.Z3ModelGenJNA;
import atgt.z3.generator.cli.Z3CliModelGen;

import galranor.sat4j.generator.Sat4JTestGenerator;
import galranor.sat4j.generator.Sat4JTestGeneratorIncremental;

import java.util.ArrayList;
import java.util.List;

import belbetra.BelbetraModelGenExec;

import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.project.Project;

public class BoolTool {

    /**
     * cnfConverter is forwarded only to the non-incremental SAT4j, PicoSat and MiniSat generators;
     * the other solvers build without it.
     */
    public static BoolTestSuite generateTests(BooleanSpec<?> spec, boolean monitoring, BooleanCoverage cv, DNFBoolTool.SAT_SOLVER solver, CNFExprConverter.CNFExprConverterFactory cnfConverter) {
        // With assertions enabled, callers must pass monitoring as true.
        assert monitoring;
        Project<?, ?, ?, BooleanCoverage> pro = new BoolProject<>(spec, cv);
        TestSequenceGenerator generator;
        switch (solver) {
            case SAT4j:
                generator =  getSat4JTSSuiteGenerator(pro, false, cnfConverter);
                break;
            case SAT4jIncremental:
                generator = getSat4JTSSuiteGenerator(pro, true, cnfConverter);
                break;
            case Melbelio:
                // Melbelio selects the Yices executable generator, built inline from the spec's
                // variables and axiom.
                generator = new YicesModelGenExec<>(spec.getVariables(), spec.getAxiom(), BoolTest.factory);
                break;
            case MelbelioJNA:
                generator = getMelbelioJNATSSuiteGenerator(pro, false);
                break;
            case MelbelioJNAIncremental:
                generator = getMelbelioJNATSSuiteGenerator(pro, true);
                break;
            case PicoSatCLI:
                generator = getPicoSatCLISuiteGenerator(pro, cnfConverter);
                break;
            case PicoSatJNA:
                generator = getPicoSatJNASuiteGenerator(pro, cnfConverter);
                break;
            case MiniSatJNA:
                generator = getMiniSatJNAsuiteGenerator(pro, cnfConverter);
                break;

            case BELBETRA:
                generator = getBelbetraTSSuitegenForTC(pro);
                break;

            case MiniSatCli:
                generator = getMinisatCLITSSuitegenForTC(pro, cnfConverter);
                break;

            case Z3:
                generator = getZ3TSSuitegenForTC(pro);
                break;
            case Z3JNA:
                generator = getZ3JnaTSSuitegenForTC(pro, false);
                break;

            case Z3JNAIncremental:
                generator = getZ3JnaTSSuitegenForTC(pro, true);
                break;

            case CryptoMinisat:
                generator = getCryptoMinisatTSSuitegenForTC(pro, true);
                break;


            default:
                // Every current SAT_SOLVER constant has a case, so this fires only for a constant
                // without one; a null solver fails in the switch before reaching here.
                throw new RuntimeException();
        }

        TestSuiteGeneratorCov tgen = new TestGeneratorCollectTP<>(pro, generator, BoolTestSuite.getBoolTestSuiteFactory());
        // When monitoring, already covered test conditions are skipped and common-coverage search
        // is on. Otherwise the DoQuequedUCovered filter is used and common-coverage search is off.
        if (monitoring) {
            tgen.setTestConditionFilter(SkipCoveredTCFilter.SkipCoveredTCFilter);
            tgen.setSearchCommonCoverage(true);
        } else {
            tgen.setTestConditionFilter(DoQuequedUCovered.DoQuequedUCovered);
            tgen.setSearchCommonCoverage(false);
        }


        // Blocks until generation finishes, so getRunResult then holds the full suite; the cast
        // relies on the collector having been given the BoolTestSuite factory.
        tgen.generateTestsWait();
        return (BoolTestSuite) tgen.getRunResult();

    }

    /**
     * Always converts with XorCNFExprConverterTseitin, whatever converter was chosen in
     * generateTests.
     */
    private static TestSequenceGenerator getCryptoMinisatTSSuitegenForTC(Project<?, ?, ?, BooleanCoverage> pro, boolean incremental) {
        List<Variable> variables = (List) pro.specification.getVariables();
        return new CryptoMiniSatModelGen<>(variables, BoolTest.factory,
                XorCNFExprConverterTseitin.instance,
                pro.specification.getAxiom());
    }

    private static TestSequenceGenerator getSat4JTSSuiteGenerator(Project<?, ?, ?, BooleanCoverage> pro, boolean incremental, CNFExprConverter.CNFExprConverterFactory cnfConverter) {
        // The incremental generator receives neither axiom nor converter. With assertions on, an
        // incremental run therefore requires a spec with no axioms.
        assert !incremental || pro.specification.getAxiom().size() == 0;
        List<Variable> variables = (List) pro.specification.getVariables();
        if (incremental) {
            return new Sat4JTestGeneratorIncremental<>(BoolTest.factory, variables);
        } else {
            // The non-incremental path passes the axiom and the caller's converter, and casts the
            // variable list directly.
            return new Sat4JTestGenerator<>(BoolTest.factory, pro.specification.getAxiom(), (List) pro.specification.getVariables(), cnfConverter);
        }

    }


    /**
     * pro is a raw Project, so specification members come back untyped and the variable list is
     * cast to a raw List.
     */
    private static TestSequenceGenerator getPicoSatJNASuiteGenerator(Project pro, CNFExprConverter.CNFExprConverterFactory cnfConverter) {
        return new PicosatModelGenJNA<>(BoolTest.factory, (List) pro.specification.getVariables(), cnfConverter, pro.specification.getAxiom());
    }

    private static TestSequenceGenerator getPicoSatCLISuiteGenerator(Project pro, CNFExprConverter.CNFExprConverterFactory cnfConverter) {
        return new PicosatModelGenCLI<>((List) pro.specification.getVariables(), BoolTest.factory, cnfConverter, pro.specification.getAxiom());
    }

    private static TestSequenceGenerator getMiniSatJNAsuiteGenerator(Project pro, CNFExprConverter.CNFExprConverterFactory cnfConverter) {
        return new MinisatModelGenJNA<>(BoolTest.factory, (List) pro.specification.getVariables(), cnfConverter, pro.specification.getAxiom());
    }

    private static TestSequenceGenerator getBelbetraTSSuitegenForTC(Project<?, ?, ?, BooleanCoverage> pro) {
        // Copies the variables into a new ArrayList instead of casting, so the generator gets a
        // list of its own.
        List<? extends Variable> variables = new ArrayList<>(pro.specification.getVariables());
        return new BelbetraModelGenExec<>(variables, pro.specification.getAxiom(), BoolTest.factory);
    }

    private static TestSequenceGenerator getMinisatCLITSSuitegenForTC(Project<?, ?, ?, BooleanCoverage> pro, CNFExprConverter.CNFExprConverterFactory cnfConverter) {
        List<? extends Variable> variables = new ArrayList<>(pro.specification.getVariables());
        return new MinisatModelGenExec<>(variables, pro.specification.getAxiom(), BoolTest.factory, cnfConverter);
    }

    /**
     * Takes a raw Project, so getVariables is passed straight through without a cast. The flag
     * picks the incremental or one-shot Melbelio JNA generator.
     */
    private static TestSequenceGenerator getMelbelioJNATSSuiteGenerator(Project pro, boolean incremental) {
        if (incremental) {
            return new MelbelioIncrementalModelGenJNA<>(pro.specification.getVariables(), pro.specification.getAxiom(), BoolTest.factory);
        } else {
            return new MelbelioModelGenJNA<>(pro.specification.getVariables(), pro.specification.getAxiom(), BoolTest.factory);
        }
    }


    private static TestSequenceGenerator getZ3TSSuitegenForTC(Project<?, ?, ?, BooleanCoverage> pro) {
        // Runs Z3 through its command-line generator, with no CNF conversion step here.
        return new Z3CliModelGen<>(pro.specification.getVariables(), pro.specification.getAxiom(), BoolTest.factory);
    }

    /**
     * Picks the incremental Z3 JNA generator when incremental is true, otherwise the one-shot one.
     */
    private static TestSequenceGenerator getZ3JnaTSSuitegenForTC(Project<?, ?, ?, BooleanCoverage> pro, boolean incremental) {
        if (!incremental) {
            return new Z3ModelGenJNA<>(pro.specification.getVariables(), pro.specification.getAxiom(), BoolTest.factory);
        } else {

            return new Z3IncrementalModelGenJNA<>(pro.specification.getVariables(), pro.specification.getAxiom(), BoolTest.factory);
        }
    }
}
