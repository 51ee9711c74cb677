/*
 * Provides the test generation tool for DNF Boolean specifications. The constructor supplies a
 * factory for empty DNFProject instances, and coverage comes from MUMCUTEQ_DNFCovBuilder.
 * selectAllTPs marks every test condition for verification. generate delegates to BoolTool with a
 * fixed solver and CNF converter.
 */
package atgt.dnfbool;

import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.dnfbool.DNFBooleanSpec;
import atgt.specification.dnfbool.faults.MUMCUTEQ_DNFCovBuilder;

import tgtlib.coverage.CoverageBuilder;
import tgtlib.definitions.TestSuite;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.project.Project;
import tgtlib.project.ProjectFactory;
import tgtlib.project.TGTool;

public class DNFBoolTool extends TGTool<DNFBooleanSpec, BooleanCoverage, Project<DNFBooleanSpec, ?, ?, BooleanCoverage>> {


    /**
     * Constants read by BoolTool.generateTests to choose which model generator to build.
     */
    public enum SAT_SOLVER {SAT4j, SAT4jIncremental, Melbelio, MelbelioJNA, MelbelioJNAIncremental, PicoSatCLI, PicoSatJNA, MiniSatJNA, BELBETRA, MiniSatCli, Z3, Z3JNA, Z3JNAIncremental, CryptoMinisat}


    public DNFBoolTool() {
        // TGTool calls this factory when it needs a fresh empty project.
        super(new ProjectFactory<Project<DNFBooleanSpec, ?, ?, BooleanCoverage>>() {
            @Override
            protected DNFProject createNewEmptyProject() {
                return new DNFProject();
            }
        });
    }

    @Override
    public CoverageBuilder<DNFBooleanSpec, BooleanCoverage> getCoverageBuilder() {
        return MUMCUTEQ_DNFCovBuilder.instance;
    }




    public void selectAllTPs() {
        BooleanCoverage c =  project.getTestTree();
        for (BoolTestCondition tc: c.allTPs()) {
            // Marks each condition as one to verify; the assert checks that each one carries a
            // condition expression.
            tc.setToVerify(true);
            assert tc.getCondition() != null;
        }
    }

    public TestSuite<BoolTestCondition, BoolTest> generate(boolean skipCovered)  {
        BooleanCoverage cv = project.getTestTree();
        //here the SAT solver is hardwired.
        return BoolTool.generateTests(project.specification, skipCovered, cv, SAT_SOLVER.Melbelio, CNFExprConverterTseitinNoIscas.instance);
    }

}
