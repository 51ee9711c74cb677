/*
 * Generates random Boolean specifications and writes them to a tab-separated text file, then reads
 * such a file back to pair specifications with smaller "constraint" specifications.
 * generateSpecs() opens the shared writer, drives the parameterised overload over every
 * variable-count and depth combination, and closes the writer, so the overload may only run while
 * that writer is open. getSpecsWithConstraints groups the lines it reads by the variable count and
 * depth encoded in each name. For each eligible specification it searches the bucket a third its
 * size for a constraint whose variables all occur in the specification.
 */
import atgt.specification.bool.GFBooleanSpec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.definitions.expression.visitors.RandomLogicExpressionBuilder;

@SuppressWarnings("unused")
public class GenerateRandomGFBooleanSpecs {
	
	/**
	 * Opened by generateSpecs() and written by the overload, so the overload needs generateSpecs()
	 * to have opened it first.
	 */
	private FileWriter fw;
    
    public void generateSpecs() throws IOException
    {
        File f = new File("randomSpecs.txt");
        fw = new FileWriter(f);
        
        for(int nId=1; nId<=20; ++nId)
            for(int depth=1; depth<=80; ++depth)
                generateSpecs(nId, depth, 100);
        
        fw.close();
    }
    
    public void generateSpecs(int nId, int depth, int numOfSpecs) throws IOException
    {
        ArrayList<GFBooleanSpec> specs = new ArrayList<GFBooleanSpec>();
        
        RandomLogicExpressionBuilder rleb = new RandomLogicExpressionBuilder(nId, depth, false);
        // A static flag, so it affects every builder rather than only rleb; it is set before any
        // next() call below.
        RandomLogicExpressionBuilder.includeXor = false;
        
        for(int i=1;i<=numOfSpecs;i++)
            specs.add(new GFBooleanSpec(
                "random_"
                +nId + "_" + depth + "_" + i
                , rleb.next()));
        
        // Each line is "random_<nId>_<depth>_<i>", a tab, then the expression;
        // getSpecsWithConstraints splits the name on "_" and reads parts 1 and 2, so
        // "random_7_12_3" files under nVar 7, depth 12.
        for(GFBooleanSpec spec : specs)
            fw.write(spec.getName() + "\t" + spec.getExpression() + "\n");
    }
	
	
	// to find random specs with a matching constraint spec,
	// such that (1) the constraint has a third of the vars and depth of S
	//			 (2) the set of vars in the constraint is a subset of that in S
	
	public static void getSpecsWithConstraints(int numOfSpecsPerCombination, int maxMin, int coeff) throws NumberFormatException, IOException, ParseException{
		BufferedReader br = new BufferedReader(new FileReader(new File("specs/randomSpecs.txt")));
		String line;
		
        // Buckets whole split lines (name, expression) by variable count and then by depth.
        Map<Integer,Map<Integer,ArrayList<String[]>>> nVarToDepthToSpec = new HashMap<Integer,Map<Integer,ArrayList<String[]>>>();
		while( (line=br.readLine())!=null ){
			// read the randomly generated spec file
			String[] spec = line.split("\t");
			
			String[] specName = spec[0].split("_");
			int nVar = Integer.parseInt(specName[1]);
			int depth = Integer.parseInt(specName[2]);
			if(!nVarToDepthToSpec.keySet().contains(nVar))
				nVarToDepthToSpec.put(nVar,new HashMap<Integer,ArrayList<String[]>>());
			if(!nVarToDepthToSpec.get(nVar).containsKey(depth))
				nVarToDepthToSpec.get(nVar).put(depth, new ArrayList<String[]>());
			
			nVarToDepthToSpec.get(nVar).get(depth).add(spec);
		}
		br.close();
		
		for(int nVar=20; nVar>=3; --nVar)
		for(int depth=80; depth>=3; --depth){
			// Depth is capped by both maxMin and coeff*nVar; with main's 30 and 5, nVar 3 keeps
			// depths 3 to 15 and nVar 6 or more keeps 3 to 30.
			if(depth>Math.min(maxMin, coeff*nVar)){
				continue;
			}
			
			for(int k=1; k<=numOfSpecsPerCombination; ++k){
				String[] spec = nVarToDepthToSpec.get(nVar).get(depth).get(k);
				Expression specExpression = ExpressionParser.parseAsNewBooleanExpression(spec[1]);
				// The bucket number only sets how many variables the builder could use, so the
				// collected variables are counted here.
				List<BooleanVar> specIDs = IDExprCollector.getBoolVarsFromId(specExpression);
				
				if(specIDs.size() == nVar){
					boolean hasSimilarConstraint = false; // used to check if there is a matching constraint
					
					// Tries constraints 1 to 20 of the bucket with a third of this spec's variable
					// count and a third of its depth, e.g. nVar 10 and depth 30 search nVar 3,
					// depth 10.
					for(int k2=1; k2<=20; ++k2){
						String[] constraint = nVarToDepthToSpec.get(nVar/3).get(depth/3).get(k2);
						Expression constraintExpression = ExpressionParser.parseAsNewBooleanExpression(constraint[1]);
						List<BooleanVar> constraintIDs = IDExprCollector.getBoolVarsFromId(constraintExpression);
						
						// Checked only when assertions are enabled for this class.
						assert specIDs.size()>constraintIDs.size() : "specIDs.size() = " + specIDs.size() + "  constraintIDs.size() = " + constraintIDs.size(); 
						// A spec with 18, 19 or 20 variables matches only a constraint with exactly
						// 6, the constraint bucket nVar/3.
						if(specIDs.size()/3 == constraintIDs.size() ){
							hasSimilarConstraint = true;
							for(Variable constraintID : constraintIDs){
								// Subset test by List.contains, so it relies on the variables'
								// equals.
								if(!specIDs.contains(constraintID)){
									hasSimilarConstraint = false;
									break;
								}
							}
							if(hasSimilarConstraint){
								// At most one line per spec, because the first matching constraint
								// breaks out of the search.
								System.out.println(spec[0] + "\t" + spec[1] + "\t" + constraint[1]);
								break;
							}
						}
					}
				}
			}
		}
		
	}
	
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException, NumberFormatException, ParseException {
        getSpecsWithConstraints(20,30,5);
    }
    
}
