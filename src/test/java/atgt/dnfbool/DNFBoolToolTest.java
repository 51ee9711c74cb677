/*
 * Loads a DNF spec from a string and checks the parsed name and the first generated test
 * condition.
 */
package atgt.dnfbool;

import atgt.specification.bool.BoolTestCondition;

import java.io.StringReader;
import java.util.Iterator;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.specification.ParseException;

public class DNFBoolToolTest {

    @Test
    public void testLoadSpecification() throws ParseException {
        DNFBoolTool tool = new DNFBoolTool();
        // The text before the colon becomes the spec name; the rest is the DNF expression.
        String spec ="case4: a!bd + a!cd + e" ;
        tool.loadSpecification(new StringReader(spec));
        Assert.assertEquals("case4", tool.project.specification.getName() );
        Iterator<BoolTestCondition> i = tool.project.getTestTree().allTPs().iterator();
        // Expects the first condition produced by the coverage builder to be named LIF1e.
        Assert.assertEquals("LIF1e", i.next().getName().toString());

    }

}
