/*
 * Builds the collector for a requested collector class, comparing the class object exactly, so a
 * subclass never matches a parent entry. The plain collector takes any sequence generator, the
 * simple incremental one needs an IncrementalModelGenerator, and the two double collectors need
 * the Melbelio JNA generator. These type requirements are checked only by assertions before the
 * casts. Any other class gives a RuntimeException.
 */
package atgt.specification.bool.collection;

import atgt.generator.collection.CollectionIterator;
import atgt.generator.collection.TPCollectorFactory;
import atgt.specification.bool.BoolTestCondition;
import atgt.melbelio.generator.MelbelioIncrementalModelGenJNA;

import tgtlib.generator.IncrementalModelGenerator;
import tgtlib.generator.MCInput;
import tgtlib.generator.TestSequenceGenerator;

public abstract class BooleanCollectorFactory extends TPCollectorFactory<BoolTestCondition>
{

	@SuppressWarnings( "unchecked" )
	public TPBooleanCompatibleCollector<MCInput<BoolTestCondition>> buildCollector (
			Class<? extends TPBooleanCompatibleCollector> collectorClazz, CollectionIterator<BoolTestCondition, CollectedBooleanTC> tp,
					TestSequenceGenerator<?, ?, ?> tsg)
	{
		if ( collectorClazz == TPBooleanCompatibleCollector.class ) return new TPBooleanCompatibleCollector( tp, tsg );
		if ( collectorClazz == BoolSimpleIncCollector.class )
		{
			assert tsg instanceof IncrementalModelGenerator;
			return new BoolSimpleIncCollector( tp, (IncrementalModelGenerator) tsg );
		}
		if ( collectorClazz == BoolDoubleIncCollector.class )
		{
			assert tsg instanceof MelbelioIncrementalModelGenJNA;
			// The XOR collectors need the Melbelio generator's resources initialised before
			// construction. The simple collector does not call initResources.
			tsg.initResources();
			return new BoolDoubleIncCollector( tp, (MelbelioIncrementalModelGenJNA) tsg );
		}

		// Built the same way as the double collector, including the resource initialisation before
		// construction.
		if ( collectorClazz == BoolDoubleIncAsymCollector.class )
		{
			assert tsg instanceof MelbelioIncrementalModelGenJNA;
			tsg.initResources();
			return new BoolDoubleIncAsymCollector( tp, (MelbelioIncrementalModelGenJNA) tsg );
		}
		throw new RuntimeException( "what class ???" + collectorClazz );
	}

}
