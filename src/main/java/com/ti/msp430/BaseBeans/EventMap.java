/*
 * Keeps a table of event links keyed by a source object and an output number, each key holding a
 * list of int method codes. Three parallel arrays share one index: sources[k] and outputList[k]
 * form the key and methodList[k] holds its codes. Every add or remove rebuilds all three together,
 * so their lengths stay equal. addEvent and removeEvent grow and shrink the table, getMethods and
 * findSource query it by object identity, and updateInputIndex renumbers codes in place.
 */
package com.ti.msp430.BaseBeans;

import java.io.Serializable;

/** Utility class to track events. */
class EventMap implements Serializable {
private static final long serialVersionUID = -8680924753575253501L;

	/**
	 * Starts empty; a source can appear at several indexes, once for each distinct output.
	 */
	Object sources[] = new Object[0];
	int outputList[] = new int[0];
	int methodList[][] = new int[0][0];

	/**
	 * Casts every source to BaseBean to print its name, so it expects only such objects here.
	 */
	void printDebug () {
		System.out.println ("------ Event map -------");
		for (int i=0; i < sources.length; i++) {
			System.out.print (i + " Source:" + ((BaseBean)sources[i]).getName() +
							  " Output:" + outputList[i] + " Methods:");
			for (int j=0; j < methodList[i].length; j++) {
				System.out.print (" ("+ methodList[i][j] + ")");
			}
			System.out.println ("");
		}
	}
	/**
	 * Matches by reference identity and exact output, and returns the first matching index, or -1
	 * when the loop runs past the end.
	 */
	private int findIndex (Object sourceBean, int output) {
		int k;
		for (k=0; k < sources.length; k++) {
			if ((sourceBean == sources[k]) && (output == outputList[k])) {
				break;
			}
		}
		if (k == sources.length) {
			return (-1);
		} else {
			return (k);
		}
	}
	/**
	 * Returns false and changes nothing when the code is already listed for this key; otherwise it
	 * appends the code, e.g. codes {4,7} plus 9 become {4,7,9}.
	 */
	public boolean addEvent (Object sourceBean, int output, int method) {
		int k = findIndex(sourceBean, output);
		if (k != -1) {
			for (int i=0; i < methodList[k].length; i++) {
				if (methodList[k][i] == method) {
					return false;
				}
			}
			int tempList[] = new int [methodList[k].length+1];
			System.arraycopy(methodList[k], 0, tempList, 0, methodList[k].length);
			tempList[tempList.length-1] = method;
			methodList[k] = tempList;

		} else {
			Object tempSources[] = new Object[sources.length+1];
			System.arraycopy(sources, 0, tempSources, 0, sources.length);
			tempSources[tempSources.length-1] = sourceBean;
			sources = tempSources;
			
			int tempOutputs[] = new int[outputList.length+1];
			System.arraycopy(outputList, 0, tempOutputs, 0, outputList.length);
			tempOutputs[tempOutputs.length-1] = output;
			outputList = tempOutputs;
	
			// Each new row has length one; arraycopy then replaces the old rows with the existing
			// row arrays, leaving only the last row fresh to hold the new code.
			int tempMethods[][] = new int[methodList.length+1][1];
			System.arraycopy(methodList, 0, tempMethods, 0, methodList.length);
			tempMethods[tempMethods.length-1][0] = method;
			methodList = tempMethods;
		}
		return true;
	}
	/**
	 * Does nothing when the key or the code is absent, and removes only the first matching code.
	 */
	public void removeEvent (Object sourceBean, int output, int method) {
		int k = findIndex(sourceBean, output);
		if (k == -1) { 		// sourceBean+output not found
			return;
		}
		for (int i=0; i < methodList[k].length; i++) {
			if (methodList[k][i] == method) {
				int tempList[] = new int[methodList[k].length-1];
				System.arraycopy(methodList[k], 0, tempList, 0, i);
				// Copies the part after position i down by one, e.g. removing index 1 from {4,7,9}
				// copies {4}, then {9}, giving {4,9}.
				System.arraycopy(methodList[k], i+1, tempList, i, tempList.length-i);
				methodList[k] = tempList;
				break;
			}
		}
		// An empty code list drops the whole key, so this method never leaves an empty entry for
		// getMethods to return.
		if (methodList[k].length == 0) { 
			// delete sources[k], outputList[k] and methodList[k]
			// Remove sourceBean from the unique list of sources
			// also remove corresponding index from outputList and methodList
			Object tempSources[] = new Object[sources.length-1];
			System.arraycopy(sources, 0,   tempSources, 0, k);
			System.arraycopy(sources, k+1, tempSources, k, tempSources.length-k);
			sources = tempSources;
			
			int tempOutputs[] = new int[outputList.length-1];
			System.arraycopy(outputList, 0,   tempOutputs, 0, k);
			System.arraycopy(outputList, k+1, tempOutputs, k, tempOutputs.length-k);
			outputList = tempOutputs;
	
			int tempMethods[][] = new int[methodList.length-1][0];
			System.arraycopy(methodList, 0,   tempMethods, 0, k);
			System.arraycopy(methodList, k+1, tempMethods, k, tempMethods.length-k);
			methodList = tempMethods;
		}
		return;
	}
	public boolean findSource (Object sourceBean) {
		for (int k=0; k < sources.length; k++) {
			if (sourceBean == sources[k]) {
				return true;
			}
		}
		return false;
	}
	/** Get list of methodCodes corresponding to specified sourceBean and output. */
	public int[] getMethods (Object sourceBean, int output) {
		for (int k=0; k < sources.length; k++) {
			if ((sourceBean == sources[k]) && (outputList[k] == output)) {
				// Returns the stored array itself, so changes the caller makes to it change the
				// table.
				return methodList[k];
			}
		}
		return null;	// Did not find this sourceBean in list of sources
	}
	/**
	 * Rewrites every occurrence of oldIndex, in every code list, to newIndex without touching the
	 * keys.
	 */
	public void updateInputIndex (int oldIndex, int newIndex) {
		for (int i=0; i < methodList.length; i++) {
			for (int j=0; j < methodList[i].length; j++) {
				if (methodList[i][j] == oldIndex) {
					methodList[i][j] = newIndex;
				}
			}
		}
	}
}
