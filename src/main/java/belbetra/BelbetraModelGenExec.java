package belbetra;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.specification.Axiom;

public class BelbetraModelGenExec<Q extends TestPredicate<T, ?>, T extends TestSequence<Q>> extends
        BelbetraModelGen<Q, T> {

    /** The logger object. */
    final static Logger logger = Logger.getLogger(BelbetraModelGenExec.class);

    SimpleLayout layout = new SimpleLayout();
    FileAppender appender;

    public BelbetraModelGenExec(final List<? extends Variable> inp, final Collection<Axiom> a,
            final TestSequenceFactory<T, Q> q) {
        super(inp, a, q);
    }

    @Override
    public StringBuffer getModelFor(final List<String> commands) {
        // The hashCode suffix gives each generator instance its own file pair in the working
        // directory. Calls on the same instance reuse the same names.
        String suffixFileName = String.valueOf(this.hashCode());
        String inputFile = "inputFileBelbetra" + suffixFileName;
        // write commands to file inputFileBelbetra
        FileWriter fw;
        try {
            // A write failure is only printed, and the solver is still run on whatever file
            // exists.
            fw = new FileWriter(inputFile);
            for (String command : commands) {
                fw.write(command + "\n");
            }
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();

        String outputFile = "outputFileBelbetra" + suffixFileName;

        BelbetraExec exec = new BelbetraExec(inputFile, outputFile);

        // The "sat" header and the "name value" lines are the format analyses in BelbetraModelGen
        // parses. Values print as "true" or "false".
        if (exec.isSat()) {
            sb.append("sat\n");
            Map<String, Boolean> model = exec.readModel();
            logger.debug("model: " + model);
            Iterator<Map.Entry<String, Boolean>> iterator = model.entrySet().iterator();
            // The loop writes all entries but the last, and the last is appended without a
            // newline. An empty model gives the "sat" header alone.
            for (int i = 0; i < model.size() - 1; i++) { // careful!! iterator and forLoop
                Map.Entry<String, Boolean> entry = iterator.next();
                sb.append(entry.getKey() + " " + entry.getValue() + "\n");
            }
            if (!iterator.hasNext()) return sb;
            // the last entry gets no trailing newline
            Map.Entry<String, Boolean> entry = iterator.next();
            sb.append(entry.getKey() + " " + entry.getValue());
            return sb;
        } else {
            sb.append("unsat\n");
            return sb;
        }
    }

}
