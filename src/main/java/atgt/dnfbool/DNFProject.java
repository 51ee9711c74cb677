/*
 * Project for DNF Boolean specifications that parses its input with DNFSpecReader.
 */
package atgt.dnfbool;

import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.dnfbool.DNFBooleanSpec;
import atgt.specification.dnfbool.DNFSpecReader;

import java.io.InputStreamReader;

import tgtlib.project.Project;

public class DNFProject extends Project<DNFBooleanSpec, BoolTestCondition, BoolTest, BooleanCoverage> {

    public DNFProject() {
        super(DNFSpecReader.instance);
    }

    @Override
    public boolean readTest(InputStreamReader inputStreamReader) {
        return false;
    }
}
