/*
 * Holds boolean specifications from TCAS case studies as string tables, each row starting with a
 * unique name. DNF rows use juxtaposition for and, + for or and ! or ~ for negation; general-form
 * rows use not, && and ||; constrained rows carry an expression and a separate constraint.
 * tacasCaseStudies builds one flat list of all three kinds, and specVersions uses it, through
 * findSpec, to group each constrained case with its two general-form versions.
 */
package specifications;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TcasSpecs {

	/**
	 * Builds a new list on each call in a fixed order: DNF rows, then general-form rows, then
	 * constrained rows, so callers can tell kinds apart only by name or by row length (2 for the
	 * first two kinds, 3 for constrained).
	 */
	public static Collection<String []> tacasCaseStudies(){
		Collection<String []> allSpecs=new ArrayList<String []>();
		allSpecs.addAll(Arrays.asList(dnfExpressions()));	
		// The static rows are added by reference, so changing an element of a returned row changes
		// the shared table for every later call.
		allSpecs.addAll(Arrays.asList(tcasCaseStudiesGF));	
		allSpecs.addAll(Arrays.asList(tacasCaseStudiesCC()));	
		return allSpecs;
	}
	/**
	 * Evaluates the whole literal again on each call, so callers get fresh rows they can change
	 * without affecting later calls.
	 */
	public static final String[][] dnfExpressions(){
		return new String[][]{
				{"case1_dnf", "a!bd!e!h!f + a!b!de!h!f + a!bcd!e!f + a!bc!de!f + !ab!de!f"},
				{"case2_dnf","a~bc~d~e~gh~i~f + a~b~d~e~g~h~if + a~b~c~e~g~h~if + a~b~c~d~g~h~if + a~bc~d~eg~h~f + a~bc~d~e~hi~f + a~b~cd~eg~h~f + a~b~cd~e~hi~f + a~b~c~deg~h~f + a~b~c~de~hi~f + ~abc~d~e~hi~f + ~ab~cd~e~hi~f + ~ab~c~de~hi~f"},
				{"case3_dnf","~a~bc~g~i~k~m + ~a~bcg~h~l~m + ~a~bc~g~hi~m + ~a~bcgi~l~m + ~a~bcgi~k~m + ~a~bc~h~k~m + ~ab~c~g~i~k + a~b~c~g~i~k + ~a~bc~i~kf + ~ab~c~g~hi + ~ab~cg~h~l + a~b~c~g~hi + a~b~cg~h~l + ~a~bc~hif + ~ab~cgi~k + ~ab~cgi~l + a~b~cgi~k + a~b~cgi~l + a~b~c~h~k + ~ab~c~h~k + a~b~cgf + ~ab~cgf + ~a~bcgf + a~b~c~d + a~b~c~e"},
				{"case4_dnf","a!bd + a!cd + e"},
				{"case5_dnf","a~g~i~k + ag~h~l + a~g~hi + agi~l + agi~k + a~h~k + a~c + a~b + f"},
				{"case6_dnf","~ab~cdeg~hij~k~f + a~bc~deg~hij~k~f + ~ab~cde~g~h~jf + ~ab~cde~g~h~kf + a~bc~de~g~h~jf + a~bc~de~g~h~kf"},
				{"case7_dnf","~ab~cde~g~i~j + ~ab~cde~h~i~k + a~bc~de~g~i~j + a~bc~de~h~i~k + a~bc~de~g~k + a~bc~de~h~j + ~ab~cde~g~k + ~ab~cde~h~j"},
				{"case8_dnf","~ab~cde~gh~f + a~bc~de~gh~f + ~ab~cdeg~hf + a~bc~deg~hf"},
				{"case9_dnf","~a~b~cd~e~gf + ~abc~d~e~gf"},
				{"case10_dnf","a~b~cd~eg~j~l~mf + a~b~cd~eh~j~l~mf + a~b~cd~ei~j~l~mf + a~b~cd~egj~k~mf + a~b~cd~ehj~k~mf + a~b~cd~eij~k~mf"},
				{"case11_dnf","a~b~c~g~h~i~j~l + a~b~c~g~h~ij~k + a~b~c~g~h~i~jm + a~b~c~d~e~j~l + a~b~c~d~e~jm + a~b~c~d~ej~k + a~b~c~j~l~f + a~b~cj~k~f + a~b~c~jm~f"},
				{"case13_dnf","a + b + c + ~def~g~h + ij~l + ik~l"},
				{"case14_dnf","ae~h + ad~h + ace + acd + be + bf"},
				{"case15_dnf","bei + bdi + bci + aei + aeg + adi + adg + aci + ach + acg + af"},
				{"case16_dnf","c~g~i~k~m + cg~h~l~m + c~g~hi~m + cgi~l~m + cgi~k~m + c~h~k~m + b~g~i~k + a~g~i~k + b~g~hi + bg~h~l + a~g~hi + ag~h~l + bgi~k + bgi~l + agi~k + agi~l + a~h~k + b~h~k + ~i~kf + ~hif + gf + a~e + a~d"},
				{"case17_dnf","acegij + acehik + bdegij + bdehik + acef + bdef"},
				{"case18_dnf","ace~j~k + ace~h~j + ace~g~k + bde~j~k + bde~h~j + bde~g~k + bde~i + ace~i"},
				{"case19_dnf","aceh~f + bdeh~f + acegf + bdegf"},
				{"case20_dnf","~a~bd~e~gf + ~abc~e~gf"}};
	}
	/**
	 * Rows are {name, expression}; several rows conjoin a later row's expression with its
	 * constraint, for example case1_gf is the constraint of case14-1_cgf joined by && to the
	 * expression of case14_gf.
	 */
	static String[][] tcasCaseStudiesGF={
			{"case1_gf","not (a && b) && ((d && not e && not f) || (not d && e && not f) || (not d  && not e && not f)) && (a && c && (d || e) && h || a && (d || e) && not h || b && (e || f ))"},
			{"case2_gf","(a && ((c || d || e) && g || a && f || c && (f || g || h || i)) || (a || b) && (c || d || e) && i) && not(a && b) && not (c && d) && not (c && e) && not (d && e) && not ( f  && g) && not ( f &&  h)&& not  ( f  && i)&& not  (g && h)&& not  (h && i)"},
			{"case3_gf","(a && (not d || not e || d && e && not ( not f && g && h && not i || not g && h && i) && not ( not f && g && l && k || not g && not i && k)) || not ( not f && g && h && not i || not g && h && i) && not ( not f && g && l && k || not g && not i && k) && (b || c && not m || f)) && (a && not b && not c || not a && b && not c || not a && not b && c)"},
			{"case4_gf","a && (not b || not c) && d || e"},
			{"case5_gf","a && (not b || not c || b && c && not (not f && g && h && not i || not g && h && i) && not (not f && g && l && k || not g && not i && k)) || f"},
			{"case6_gf","(not a && b || a && not b) && not (c && d) && (f && not g && not h || not f && g && not h || not f && not g && not h) && not (j && k) && ((a && c || b && d) && e && (f || (i &&(g && j || h && k))))"},
			{"case7_gf","(not a && b || a && not b) && not (c && d) && not (g && h) && (j && k) && ((a && c || b && d) && e && (not i || not g && not k || not j && (not h || not k)))"},
			{"case8_gf","(not a && b || a && not b) && not (c && d) && not (g && h) && ((a && c || b && d) && e && (f && g || not f && h))"},
			{"case9_gf","not (c && d) && (not e && f && not g && not a && (b && c || not b && d))"},
			{"case10_gf","a && not b && not c && d && not e && f && (g || not g && (h || i)) && not (j && k || not j && l || m)"},
			{"case11_gf","a && not b && not c && ( not (f && (g || not g && (h || i))) || f && (g || not g && (h || i)) && not d && not e) && not (j && k || not j && l && not m)"},
			{"case12_gf","a && b && not c && (f && (g || g && (h || i)) && (((not e) && not n) || d) || not n) && ((j && k) || (not j && l && not m))"},
			{"case13_gf","a || b || c || not c && not d && e && f && not g && not h || i &&(j || k) && not l"},
			{"case14_gf","a && c && (d || e) && h || a && (d || e) && not h || b && (e || f)"},
			{"case15_gf","a && ((c || d || e) && g || a && f || c && (f || g || h || i)) || (a || b) && (c || d || e) && i"},
			{"case16_gf","a && (not d || not e || d && e && not (not f && g && h && not i || not g && h && i) && not (not f && g && l && k || not g && not i && k)) || not (not f && g && h && not i || not g && h && i) && not (not f && g && l && k || not g && not i && k) && (b || c && not m || f)"},
			{"case17_gf","(a && c || b && d) && e && (f || (i && (g && j || h && k)))"},
			{"case18_gf","(a && c || b && d) && e && (not i || not g && not k || not j && (not h || not k))"},
			{"case19_gf","(a && c || b && d) && e && (f && g || not f && h)"},
			{"case20_gf","not e && f && not g && not a && (b && c || not b && d)"}
	};
	/**
	 * Returns a fixed-size view over the static table, so setting an element writes through to it.
	 */
	public static List<String[]> tcasCaseStudiesGF(){
		return Arrays.asList(tcasCaseStudiesGF);
	}
	/**
	 * Holds case4's DNF rewritten in the general-form syntax, as a list built fresh on each call.
	 */
	private static Collection<String[]> tacasCaseStudiesDNFasGF() {
		return Arrays.asList(new String[][]{
				{"case4dnf_gf","(a && not b && d) || (a && not c && d) || e"}
			});
	}
	/**
	 * Rows are {name, expression, constraint}; the name links two general-form cases, as in
	 * case17-6_cgf, whose expression is case17_gf and whose constraint conjoined with that
	 * expression gives case6_gf.
	 */
	public static String[][] tacasCaseStudiesCC(){
		String[][] cspecs = {
				{"case14-1_cgf","a && c && (d || e) && h || a && (d || e) && not h || b && (e || f )","not (a && b) && ((d && not e && not f) || (not d && e && not f) || (not d  && not e && not f))"},
				{"case15-2_cgf","(a && ((c || d || e) && g || a && f || c && (f || g || h || i)) || (a || b) && (c || d || e) && i)","not(a && b) && not (c && d) && not (c && e) && not (d && e) && not ( f  && g) && not ( f &&  h)&& not  ( f  && i)&& not  (g && h)&& not  (h && i)"},
				{"case16-3_cgf","(a && (not d || not e || d && e && not ( not f && g && h && not i || not g && h && i) && not ( not f && g && l && k || not g && not i && k)) || not ( not f && g && h && not i || not g && h && i) && not ( not f && g && l && k || not g && not i && k) && (b || c && not m || f))","(a && not b && not c || not a && b && not c || not a && not b && c)"},
				{"case17-6_cgf","(a && c || b && d) && e && (f || (i &&(g && j || h && k)))","(not a && b || a && not b) && not (c && d) && (f && not g && not h || not f && g && not h || not f && not g && not h) && not (j && k)"},
				{"case18-7_cgf","(a && c || b && d) && e && (not i || not g && not k || not j && (not h || not k))","(not a && b || a && not b) && not (c && d) && not (g && h) && (j && k)"},
				{"case19-8_cgf","(a && c || b && d) && e && (f && g || not f && h)","(not a && b || a && not b) && not (c && d) && not (g && h)"},
				{"case20-9_cgf","not e && f && not g && not a && (b && c || not b && d)","not (c && d)"}
	};
		return cspecs;
	}
	/**
	 * Returns seven groups, each ordered as the unconstrained expression, the expression with its
	 * constraint conjoined, and the constrained row; any name not found throws while the groups
	 * are built.
	 */
	public static Collection<String[][]> specVersions(){
		Collection<String[][]> res=new ArrayList<String[][]>();
		res.add(findSpecs("case14_gf","case1_gf","case14-1_cgf"));
		res.add(findSpecs("case15_gf","case2_gf","case15-2_cgf"));
		res.add(findSpecs("case16_gf","case3_gf","case16-3_cgf"));
		res.add(findSpecs("case17_gf","case6_gf","case17-6_cgf"));
		res.add(findSpecs("case18_gf","case7_gf","case18-7_cgf"));
		res.add(findSpecs("case19_gf","case8_gf","case19-8_cgf"));
		res.add(findSpecs("case20_gf","case9_gf","case20-9_cgf"));
		return res;
	}
	/**
	 * The three allocated inner arrays are replaced by the found rows, so for the names used in
	 * specVersions result[0] and result[1] have length 2 and result[2] has length 3.
	 */
	private static String[][] findSpecs(String s1, String s2, String s3) {
		String[][] result=new String[3][3];
		result[0]=findSpec(s1);
		result[1]=findSpec(s2);		
		result[2]=findSpec(s3);
		return result;
	}
	/**
	 * Rebuilds the combined list on every call and scans it in order, returning the first row
	 * whose name matches exactly, for example "case19_gf" returns its two-element general-form
	 * row.
	 */
	private static String[] findSpec(String s1) {
		for(String[] spec:tacasCaseStudies()){
			if(spec[0].equals(s1)){
				return spec;
			}
		}
		// Reached only when no row has the name; the exception carries no message.
		throw new RuntimeException();
	}


}
