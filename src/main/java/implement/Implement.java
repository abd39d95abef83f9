/*
 * Static helpers that turn packed ARGB pixels into gray and then into two-tone black and white,
 * read tab-separated text tables from files, raw resources or streams into int, double or String
 * arrays, and compare feature vectors. RGB2Gray's output suits Gray2BW, which reads only the low
 * byte of each pixel. LWF samples a width profile. The distance2 overloads score vector pairs, and
 * getIndex finds where a given score sits in an array of scores. Every method is static and the
 * class has no fields, so calls share no state.
 */
package implement;

import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Implement {
	/**
	 * Weights each channel by 0.299, 0.587 and 0.114, truncating each product before summing, and
	 * ignores input alpha. For 0xFF804020 this gives 38 + 37 + 3 = 78, so 0xFF4E4E4E. pixels_bm
	 * must hold w*h row-major entries.
	 */
	public static  int[] RGB2Gray(int[] pixels_bm, int w, int h)
	{
		int[] pixels = new int[w*h];
		int alpha = 0xFF << 24;  

		for (int i = 0; i <= h-1; i++) {  
			for (int j = 0; j <= w-1; j++) {    
				//获得像素的RGB值    
				int gray = (int) ((pixels_bm[w * i + j] >> 16 & 0xFF) * 0.299);  
				gray +=(int) ((pixels_bm[w * i + j] >> 8 & 0xFF) * 0.587);  
				gray +=(int) ((pixels_bm[w * i + j] & 0xFF) * 0.114);  
				pixels[w * i + j] = alpha | (gray << 16) | (gray << 8) | gray;  
			}
			}  
		return pixels;
	}
	
	/**
	 * Works on the caller's array itself and returns that same reference, so the input is
	 * overwritten. A width*height of zero divides by zero when the mean is taken.
	 */
	public static int [] Gray2BW(int width, int height, int [] pixels)
	{
		int[] pixels_Gray = pixels;
		
		int i = 0;
			int sum = 0;
			for (i = 0; i < width * height; i++)
			{
				// Keeps only the low byte, which equals the gray level for RGB2Gray output.
				pixels_Gray[i] = pixels_Gray[i] & 0xff;
				
				sum += pixels_Gray[i];
			}
			int avg = sum / (width * height);
			int max_Array=pixels_Gray[0], min_Array=pixels_Gray[0];
			for (i = 0; i < width * height; i++) 
			{  
			    if(pixels_Gray[i]>max_Array)	
			    max_Array=pixels_Gray[i];  
			    if(pixels_Gray[i]<min_Array)  
			    min_Array=pixels_Gray[i];  
			}  
			
			// Stretch to 0..255, then threshold at the mean, stretched the same way; the first pixel's
			// side, kept before the loop overwrites it, sets the polarity
			if (max_Array-min_Array==0) 
				max_Array = min_Array+1;
			// Integer division here: with min 50, max 150 and mean 100, the threshold becomes
			// 50*255/100 = 127. The division is already integral, so the Math.round calls below
			// change nothing.
			avg = (avg-min_Array)*255/(max_Array-min_Array);
			// The strict > here and the >= below mean the first pixel always ends black, except
			// when it lands exactly on the threshold, where it becomes white.
			boolean first_Bright = Math.round((pixels_Gray[0]-min_Array)*255/(max_Array-min_Array)) > avg;
			for (i = 0; i < width * height; i++)
			{ 
				 pixels_Gray[i] = Math.round((pixels_Gray[i]-min_Array)*255/(max_Array-min_Array));
				 if (i == 0) System.out.println("" + pixels_Gray[0]);
				// Pixels on the same side of the threshold as the first pixel become black, and
				// the rest become white.
				if (pixels_Gray[i] >= avg) 
				{
					if (first_Bright) 
					pixels_Gray[i] = 0xff000000;
					else pixels_Gray[i] = 0xffffffff;
				}
				else 
				{
					if (first_Bright) 
						pixels_Gray[i] = 0xffffffff;
						else pixels_Gray[i] = 0xff000000;
				}
			}
			return pixels_Gray;
	}
	
	/**
	 * Fills a fixed 217 by 2500 table, one row per line. A line with fewer than 2500 fields, a
	 * non-numeric field or a 218th line throws, and the catch returns the rows read so far, with
	 * zeros elsewhere.
	 */
	public static int[][] ReadTxt()
	{
		int[][] image_Lib = new int[217][2500];
		
		String pathSd = Environment.getExternalStorageDirectory().getPath();
	 	String lib_Path = pathSd + ""; 
		try {
			String encoding = "UTF-8";
			File file = new File(lib_Path);
			if (file.isFile() && file.exists()) 
			{  
				InputStreamReader read = new InputStreamReader(
				new FileInputStream(file), encoding);
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTXT = null; 
				int row = 0;
				while ((lineTXT = bufferedReader.readLine()) != null) 
				{
					String [] parts = lineTXT.split("\t");
					for (int i = 0; i < 2500; i++) {
						image_Lib[row][i] = Integer.parseInt(parts[i]);
						}
					System.out.println();
				    row++;
				}  
				read.close();
			} else {
				System.out.println("");
			}
		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}
		return image_Lib;
	}
	
	/**
	 * Lines are appended with no separator, so line breaks are lost. Closing the reader closes the
	 * caller's stream. On an error, whatever was appended so far is returned.
	 */
	public static  StringBuffer ReadKnowledgeTxt(InputStream in)
	{
		
		StringBuffer sb=new StringBuffer();
		try {
			String encoding = "UTF-8";
			InputStreamReader read = new InputStreamReader(in, encoding);
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTXT = null; 
			while ((lineTXT = bufferedReader.readLine()) != null) 
			{
				sb.append(lineTXT);
			}  
			bufferedReader.close();
		}
		catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}
		
		return sb;
	}
	
	/**
	 * Reads n widths starting at row rowStar, spaced floor(length/n) apart, each scaled to
	 * thousandths of the length. For length 200 and n 10 the step is 20, and a width of 30 gives
	 * 150. width_leaf must reach index rowStar+(n-1)*step.
	 */
	public static int[] LWF(int[] width_leaf, double lenght_leaf, int rowStar, int n)
	{
		int[] lwf = new int[n];
		int step = (int)Math.floor(lenght_leaf/n);
		for (int i = 0; i < n; i++) {
			lwf[i] = (int) (width_leaf[i*step+rowStar]*1000/lenght_leaf);
		}
		return lwf;
	}
	
	/**
	 * Lines are stored in file order. If the file has fewer lines than lenght, the trailing
	 * entries stay null. An extra line overruns the array, and the catch returns the first lenght
	 * lines. A missing file gives all nulls.
	 */
	public static String[] ReadTxt(String path_Txt, int lenght)
	{
		String [] lines = new String [lenght]; 
		
		try {
			String encoding = "UTF-8";
			File file = new File(path_Txt);
			if (file.exists()) 
			{  
				try (InputStreamReader read = new InputStreamReader(
				new FileInputStream(file), encoding)) {
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTXT = null; 
				int row = 0;
				while ((lineTXT = bufferedReader.readLine()) != null) 
				{
					lines[row] = lineTXT;
				    row++;
				}  
				}
			} else {
				System.out.println("");
			}
		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}
		return lines;
	}
	
	/**
	 * Keeps the first eight non-empty lines, skipping blank ones. Later lines are read but
	 * ignored, and any unfilled slots are padded with "" so a completed read leaves no nulls.
	 */
	public static String[] ReadTxtDetails(InputStream in)
	{
		String [] lines = new String [8];
		try {
			String encoding = "UTF-8";
			InputStreamReader read = new InputStreamReader(in, encoding);
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTXT = null; 
			int row = 0;
			while ((lineTXT = bufferedReader.readLine()) != null) 
			{
				if (!lineTXT.equals("") && row < 8)
				{
					lines[row] = lineTXT;
				    row++;		
				}
							}  
			if (row < 8) 
			{
				for (int i = row; i <= 7; i++)
				lines[i] = ""; 
			}
			read.close();
		}
		catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}
		return lines;
	}
	
	/**
	 * Each line becomes one row of its first num_Feature tab fields. A short or non-numeric line,
	 * or more lines than num_Plants, throws; the catch leaves the remaining rows as zeros.
	 */
	public static int[][] readTxt_Features(String path, int num_Plants, int num_Feature)
	{
		int[][] features_temp = new int[num_Plants][num_Feature];
		try {
			String encoding = "UTF-8";
			File file = new File(path);
			if (file.isFile() && file.exists()) 
			{  
				try (InputStreamReader read = new InputStreamReader(
				new FileInputStream(file), encoding)) {
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTXT = null; 
				int row = 0;
				while ((lineTXT = bufferedReader.readLine()) != null) 
				{
					String [] parts = TextUtils.split(lineTXT,"\t");
					for (int i = 0; i < num_Feature; i++) {
						features_temp[row][i] = Integer.parseInt(parts[i]);
						}
				    row++;
				}  
				}
			} else {
				System.out.println("");
			}
		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}
		return features_temp;
	}
	
	/**
	 * Same parsing as the file version, but from a raw resource that try-with-resources closes.
	 */
	public static int[][] readTxt_Features(Resources resources, int pathID, int num_Plants, int num_Feature, int flag)
	{
		int[][] features_temp = new int[num_Plants][num_Feature];
		InputStream read = resources.openRawResource(pathID);
		try (read) {
			String encoding = "UTF-8";
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(read,encoding));
				String lineTXT = null; 
				int row = 0;
				while ((lineTXT = bufferedReader.readLine()) != null) 
				{
					String [] parts = TextUtils.split(lineTXT,"\t");
					for (int i = 0; i < num_Feature; i++) {
						features_temp[row][i] = Integer.parseInt(parts[i]);
						}
				    row++;
				}  
		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}
		return features_temp;
	}
	
	/**
	 * Double-valued version using String.split, which drops trailing empty fields, so a line
	 * ending in tabs can come up short and throw.
	 */
	public static double[][] readTxt_Features(Resources resources, int pathID, int num_Plants, int num_Feature)
	{
		double[][] features_temp = new double[num_Plants][num_Feature];
		InputStream read = resources.openRawResource(pathID);
		try (read) {
			String encoding = "UTF-8";
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(read,encoding));
				String lineTXT = null; 
				int row = 0;
				while ((lineTXT = bufferedReader.readLine()) != null) 
				{
					String [] parts = lineTXT.split("\t");
					for (int i = 0; i < num_Feature; i++) {
						features_temp[row][i] = Double.parseDouble(parts[i]);
						}
				    row++;
				}  
				System.out.println("");
		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}
		return features_temp;
	}
	
	/**
	 * Each line overwrites the whole array, so the last line's first num_Plants fields are the
	 * result. All labels are expected on one line.
	 */
	public static int[] readTxt_Labels(String path, int num_Plants)
	{
		int[] labels_temp = new int[num_Plants];
		try {
			String encoding = "UTF-8";
			File file = new File(path);
			if (file.isFile() && file.exists()) 
			{  
				try (InputStreamReader read = new InputStreamReader(
				new FileInputStream(file), encoding)) {
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTXT = null; 
				int row = 0;
				while ((lineTXT = bufferedReader.readLine()) != null) 
				{
					String [] parts = lineTXT.split("\t");
					for (int i = 0; i < num_Plants; i++) {
						labels_temp[i] = Integer.parseInt(parts[i]);
						}
				    row++;
				    System.out.println("" + row);
				}  
				}
			} else {
				System.out.println("");
			}
		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}
		return labels_temp;
	}
	
	/**
	 * Same as the file version, reading from a raw resource.
	 */
	public static int[] readTxt_Labels(Resources resources, int path, int num_Plants)
	{
		int[] labels_temp = new int[num_Plants];
		try (InputStream read = resources.openRawResource(path)) {
			String encoding = "UTF-8";
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(read,encoding));
				String lineTXT = null; 
				int row = 0;
				System.out.println("");
				while ((lineTXT = bufferedReader.readLine()) != null) 
				{
					String [] parts = lineTXT.split("\t");
					for (int i = 0; i < num_Plants; i++) {
						labels_temp[i] = Integer.parseInt(parts[i]);
						}
				    row++;
				    System.out.println("" + row); 
				}  
		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}
		return labels_temp;
	}
	
	/**
	 * Euclidean distance: [0,0] against [3,4] gives 5. Returns -1 on a length mismatch, which no
	 * real distance can equal.
	 */
	public static double distance2(int[] C,int[] B)
	{
		double sum = 0;
		if (C.length == B.length) {
			for (int i = 0; i < C.length; i++) {
				sum += Math.pow(Math.abs(C[i]-B[i]),2.0d);
			}
			return Math.sqrt(sum);
		}
		else return -1;
	}
	
	/**
	 * Length minus the sum of element-wise minima. [0.5,0.5] against [1,0] gives 2 - 0.5 = 1.5.
	 * Returns -1 on a length mismatch.
	 */
	public static double distance2(double[] C,double[] B)
	{
		double sum = 0;
		if (C.length == B.length) {
			for (int i = 0; i < C.length; i++) {
				sum += Math.min(C[i], B[i]);
			}
			
			return (C.length-sum);
		}
		else return -1;
	}
	
	/**
	 * Uses exact double equality. flag counts matches to skip: in {3,1,3} with key 3, flag 0 gives
	 * 0 and flag 1 gives 2. A negative flag or an absent key returns -1 and prints the key.
	 */
	public static int getIndex (double [] distance, double key, int flag)
	{
		int index = -1; 
		for (int i = 0; i < distance.length; i++) {
			if (distance[i] == key) 
			{
				if (flag == 0) {
					index = i;
					break; 
				}
				else {
					flag = flag-1;
				}
			}
		}
		if (index == -1) {
			System.out.println(""+key);
		}
		return index;
	}
	
}
