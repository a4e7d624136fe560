/*
 * Rewrites fixed coordinate strings in a label program so that a block of fields moves to new
 * positions, then picks a new barcode start from the text that follows it.
 */
package si.melnerix.utils;

public class LabelLayoutAdjuster {

	
	public static String adjustLabelLayout(String zpl){
		// Most replacements add 260 to the y values, so 408 becomes 668 and 433 becomes 693;
		// strings that are not present leave the text unchanged.
		zpl = zpl.replace("X10,408,2,310,433","X10,668,2,310,693");
		zpl = zpl.replace("X10,408,2,310,433","X10,668,2,310,693");
		zpl = zpl.replace("A15,412,0,3,1,1,N","A15,672,0,3,1,1,N");	
		zpl = zpl.replace("A20,437,0,2,1,1,N","A20,697,0,2,1,1,N");	
		zpl = zpl.replace("A15,455,0,2,1,1,N","A15,715,0,2,1,1,N");	
		zpl = zpl.replace("A160,437,0,2,1,1,","A160,697,0,2,1,1,");	
		zpl = zpl.replace("A160,455,0,2,1,1,","A160,715,0,2,1,1,");	
		zpl = zpl.replace("A20,479,0,2,1,1,N","A20,739,0,2,1,1,N");
		zpl = zpl.replace("A100,479,0,2,1,1,","A100,739,0,2,1,1,");
		zpl = zpl.replace("A20,503,0,3,1,1,N","A20,763,0,3,1,1,N");	
		zpl = zpl.replace("A200,503,0,3,1,1,","A200,763,0,3,1,1,");	
		zpl = zpl.replace("X10,433,2,150,473","X10,693,2,150,733");	
		zpl = zpl.replace("X150,433,2,310,473","X150,693,2,310,733");	
		zpl = zpl.replace("X10,473,2,310,525","X10,733,2,310,785");	
		zpl = zpl.replace("LO10,497,300,2","LO10,757,300,2");	
		// This one moves the other way, from 532 up to 415.
		zpl = zpl.replace("A10,532,0,2,1,1,N","A10,415,0,2,1,1,N");
			
		// Move the barcode up depending on how much content follows it
		int barcodeIndex = zpl.indexOf("b10,553");
		int endMarkerIndex = zpl.indexOf("GG10,10");
		final int qrHeight = 25;
		// The distance is counted in characters of the string between the two markers, minus 25;
		// indices 100 and 400 give 275, which selects b10,450.
		final int barcodeHeight = endMarkerIndex - barcodeIndex - qrHeight;
		if(barcodeHeight>=350){
			zpl = zpl.replace("b10,553","b10,450");
		}
		else if(barcodeHeight>250 && barcodeHeight<350){
			zpl = zpl.replace("b10,553","b10,450");
		}
		else if(barcodeHeight>150 && barcodeHeight<=250){
			zpl = zpl.replace("b10,553","b10,460");
		}
		else if(barcodeHeight>100 && barcodeHeight<=150){
			zpl = zpl.replace("b10,553","b10,480");
		}
		else if(barcodeHeight>0 && barcodeHeight<=100){
			zpl = zpl.replace("b10,553","b10,490");
		}
		
		return zpl;
	}
	
	
}
