/*
 * Holds one melbelio logical context together with the check result it produced, and counts the
 * open results in a static counter shared by all instances. Construction marks the result valid
 * and increments the count; close resets and deletes the native context, marks it invalid and
 * decrements the count.
 */
package atgt.melbelio.generator;

import org.apache.log4j.Logger;

import tgtlib.generator.MCExecutionResult;

public class MelbelioExecResult extends MCExecutionResult
{

	private final static int MAX_CONTEXT_OPEN=2;
	private static final Logger log = Logger.getLogger(MelbelioExecResult.class);


	boolean contextvalid;
	static int nContext=0;
	MelbelioLogicalContext ctx;
	int checkResult;

	@Override
	public boolean isValid() { 
	
		return contextvalid;
		}

	public MelbelioExecResult(MelbelioLogicalContext that, int res) { 
		ctx=that; checkResult =res;
		contextvalid=true;
		assert nContext<=MAX_CONTEXT_OPEN;
		nContext++;
			log.debug("creating the "+nContext+" context ");
			}

	@Override
	public void close()
	{
		// A second close trips this assertion when assertions are enabled, because the first close
		// cleared contextvalid.
		assert contextvalid;
		MelbelioModelGenJNA.melbelio.melbelio_reset(ctx.ctx);
		MelbelioModelGenJNA.melbelio.melbelio_del_context(ctx.ctx);
		contextvalid=false;
		nContext--;
			log.debug("deleting a context ; still "+nContext+" remains");
				};



	public String toString() { return super.toString() + " ctx :"+ctx  + " res "+ checkResult; };

}
