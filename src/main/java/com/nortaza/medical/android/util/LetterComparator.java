/*
 * Orders VaccineInfo items by vaccineDescLetters: "@" comes before everything, "#" comes after
 * everything, and other values follow String.compareTo.
 */
package com.nortaza.medical.android.util;

import com.nortaza.medical.android.model.VaccineInfo;

import java.util.Comparator;

public class LetterComparator implements Comparator<VaccineInfo> {
	@Override
	public int compare(VaccineInfo lhs, VaccineInfo rhs) {
		if(lhs.vaccineDescLetters.equals(rhs.vaccineDescLetters)){
			return 0;
		}else if(lhs.vaccineDescLetters.equals("@")||rhs.vaccineDescLetters.equals("#")){
			return -1;
		}else if(lhs.vaccineDescLetters.equals("#")||rhs.vaccineDescLetters.equals("@")){
			return 1;
		}else{
			return lhs.vaccineDescLetters.compareTo(rhs.vaccineDescLetters);
		}
	}
}
