/*
 * Streams benchmark specifications from a tab-separated text file, reading one line per call to
 * next through a reader opened once when specifications() is called. Each element holds a label
 * built from a running line counter, then the expression, then the constraint unless it is the
 * literal "true".
 */
package specifications;

import de.schlichtherle.io.File;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

public class Benchmarks {
	final static String FILE_NAME="specs/hw_java_nusmv_boolexpr_simplified.txt";
	// each line holds an expression and its constraint separated by a tab
	public static Iterable<String[]> specifications() throws IOException {
		File specs=new File(FILE_NAME);
		assert specs.exists();
		final BufferedReader reader=new BufferedReader(new FileReader(specs));
		// The first line is read here, so an empty file yields an iterator whose hasNext is false
		// from the start.
		final String firstLine=reader.readLine();
		if(firstLine==null)
			reader.close();
		return new Iterable<String[]>(){
			@Override
			public Iterator<String[]> iterator() {
				return new Iterator<String[]>(){
					int i=1;
					String nextSpec=firstLine;
					@Override public void remove() {}

					@Override protected void finalize() throws Throwable {
						super.finalize();
						reader.close();
					}
					@Override public String[] next() {
						try{
								String[] data=nextSpec.split("\t");
								String[] res;
								String constraint=data[1];
								// For example, a third line "x<TAB>true" gives {"line3","x"}; a
								// line with no tab makes data[1] throw.
								if(constraint.equals("true"))
									res= new String[]{"line"+i, data[0]};
								else
									res= new String[]{"line"+i, data[0], constraint};
								nextSpec=reader.readLine();
								if(nextSpec==null)
									reader.close();
								i++;
								return res;
						}catch(IOException e){
							throw new UncheckedIOException(e);
						}
					}

					@Override public boolean hasNext() {
							if(nextSpec!=null)
								return true;
							else
								return false;
					}

				};
			}

		};
	}

}
