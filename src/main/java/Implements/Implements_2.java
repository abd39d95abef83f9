/*
 * Builds PHOG descriptors from grey images and helps store, reload and compare them. phog runs
 * GradientBean over an image and passes its magnitudes and bin indices to phogDescriptor. That
 * method sums magnitudes into one orientation histogram per cell of a spatial pyramid and scales
 * the joined histograms to total 1. getDistance scores two such vectors by histogram intersection,
 * and getNumPBean gives the cell count that sizes them. The text readers and writers move lines,
 * matrices and labels between files and arrays, resetPixels turns a flat pixel array into rows,
 * and uploadFile posts a file as multipart form data.
 */
package Implements;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Implements_2 {//一些函数申明
	
	/*
	 * parameters
	 * level:金字塔层数
	 * bean:分为多少片
	 */
	public static double[] phog(int[][] image_gray,int level,int bean)//得到phog特征向量
	{
		GradientBean GB = new GradientBean();
		GB.setImage(image_gray, bean);
	
		double[][] image_gradient_value = GB.getGradient_Value();//梯度幅值 u
		int[][] image_gradient_bean = GB.getGradientBean();//梯度方向 v
		
		return phogDescriptor(image_gradient_bean,image_gradient_value,level,bean);
	}
	
	/**
	 * Marks a pixel white when its whole int differs from the pixel below or to its right, else
	 * black; unlike GradientBean, the full value is compared, not only the low byte, and the
	 * variable named gradient_x holds the row difference.
	 */
	public int[][] edge(int[][] image)//得到边缘图片 
	{
		int[][] edge_point = new int[image.length][image[0].length];
		for(int i=0;i<image.length-1;i++)
		{
			for(int j=0;j<image[0].length-1;j++)
			{
				double gradient_x = image[i+1][j]-image[i][j];
				double gradient_y = image[i][j+1]-image[i][j];
				if(gradient_x==0&&gradient_y==0)
				{
					edge_point[i][j] = 0xff000000;//黑色
				}
				else
				{
					edge_point[i][j]=0xffffffff;//白色
				}
				
			}
		}
		// The last column has no right neighbour, so only the pixel below is compared; the next
		// loop compares only right neighbours along the last row, and the corner pixel is always
		// black.
		for(int i=0;i<image.length-1;i++)
		{
			if((image[i+1][image[0].length-1]-image[i][image[0].length-1])!=0)
			{edge_point[i][image[0].length-1]=0xffffffff;}
			else
			{edge_point[i][image[0].length-1]=0xff000000;}
		}
		for(int j=0;j<image[0].length-1;j++)
		{
			if((image[image.length-1][j+1]-image[image.length-1][j])!=0)
			{edge_point[image.length-1][j]=0xffffffff;}
			else
			{edge_point[image.length-1][j]=0xff000000;}
		}
		
		edge_point[image.length-1][image[0].length-1]=0xff000000;
		
		return edge_point;
	}
	
	public static double[] phogDescriptor//phog 金字塔构建  返回构建的特征向量
	(
			int[][] gradient_bean,
			double[][] gradient_value,
			int level,
			int bean
	)
	{	
		int num_p_bean=0;//特征向量的长度
		// One cell at level 0, four at level 1, sixteen at level 2 and so on: level 3 gives 1+4+16
		// = 21 cells and, with 9 bins, 189 entries.
		for(int l=0;l<level;l++){num_p_bean+=(int)Math.pow(4, l);}
		double[] p = new double[bean*num_p_bean];
		
	/*
	 * BEGIN
	 */
	int num_bean = 0;//当前特征向量的块数
	
	// Level 0 is the whole image's histogram in p[0..bean-1]; the loop over i adds a pixel's
	// magnitude only when its bin index lies in 0..bean-1.
	for(int k=0;k<gradient_bean.length;k++)
	{
		for(int j=0;j<gradient_bean[0].length;j++)
		{
			for(int i=0;i<bean;i++)
			{
				if(gradient_bean[k][j]==i) p[gradient_bean[k][j]] = p[gradient_bean[k][j]] + gradient_value[k][j];
			}
		}

	}
	num_bean++;

	/*
	 * sub-window calculate
	 */
	for(double l=1;l<level;l++)
	{
		// Cells at level l are floor(size / 2^l) pixels on a side, so leftover rows and columns at
		// the bottom and right are not counted at that level: 101 rows at level 1 give cells of 50
		// rows and row 100 is skipped.
		double step_row = Math.floor(gradient_bean.length/Math.pow(2, l));
		double step_col = Math.floor(gradient_bean[0].length/Math.pow(2, l));
		
		for(int num_row=0;num_row<Math.pow(2, l);num_row++)
		{
			for(int num_col=0;num_col<Math.pow(2, l);num_col++)
			{
				for(int k=(int)(num_row*step_row);k<(int)((num_row+1)*step_row);k++)
				for(int j=(int)(num_col*step_col);j<(int)((num_col+1)*step_col);j++)
						{
							
							// Cells are taken row by row within a level and levels in order, so
							// cell number num_bean owns entries bean*num_bean through
							// bean*num_bean+bean-1.
							p[bean*num_bean+gradient_bean[k][j]] =	p[bean*num_bean+gradient_bean[k][j]] 
																+	gradient_value[k][j];
						}
				num_bean++;
			
			}
			
		}
		
	}

	// The vector is scaled to sum to 1; an image with no gradient gives a sum of 0 and stays all
	// zeros instead of being divided by zero.
	double sum_p = 0;
	for(int i=0;i<p.length;i++){sum_p+=p[i];}
	System.out.println("sum_p:"+sum_p);
	if(sum_p>0)for(int i=0;i<p.length;i++){p[i] = p[i]/sum_p;}//归一化
	
	return p;
	}
	

	/*
	 * read txt return string array
	 * lenght:文件有多少行
	 */
	
	  public static String[] ReadTxt(String path_Txt,int lenght)
	  { 
		  // Holds at most lenght lines: fewer leave trailing nulls, while more raise an index
		  // exception that the catch prints, returning the lines read so far. A missing file
		  // prints an empty line and returns all nulls.
		  String[] lines = new String[lenght];
	    try { 
	      String encoding="UTF-8";//编码
	       File file=new File(path_Txt); 
	       if(file.isFile() && file.exists()){ //判断文件是否存在 
	           try (InputStreamReader read = new InputStreamReader(new FileInputStream(file),encoding)) {//考虑到编码格式 
	           BufferedReader bufferedReader = new BufferedReader(read); 
	           
	           String lineTXT = null; 
	           int j=0;
	           while((lineTXT = bufferedReader.readLine()) != null)
	           { 
	        	   lines[j] = lineTXT;
	                j++;
	           } 
	           }  
	      } 
	      else
	      { 
	    	  System.out.println(""); 
	      } 
	    } catch (Exception e) { 
	    	System.out.println("ReadTxt()\ufffd\ufffd\u0221\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\u0772\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");   
	      e.printStackTrace(); 
	   }
		   
	    return lines;
	  }
	  
	  /*
	   * 将矩阵 保存到txt文本中
	   */
	  
	  public static void SaveTxt(String path,double[][] phogPlants,int lenght,int n) throws IOException
	  {
			File file =new File(path);
			
			FileWriter out=new FileWriter(file);
			
			for(int i=0;i<lenght;i++)
			{
				for(int j=0;j<n;j++)
				{
					// Each row is written as Java source text: a method named getfeatures plus the
					// row number, returning a double array literal of the row's n values with
					// commas between them.
					if(j==0){out.write("public void getfeatures"+String.valueOf(i)+"(){ \n double[] features={");}
					if(j!=n-1){
						out.write(phogPlants[i][j]+",");
					}
					else{
						out.write(phogPlants[i][j]+"");
					}
					
				}
				out.write("};\n");
				out.write("return features; \n };\n");
			}
			

			out.close();
			
			System.out.println("success!");
	  }
	  
	  /**
	   * Overwrites the file with one row per line, each value followed by a tab and each line
	   * ended by CRLF; readTxt_Features splits lines on that tab.
	   */
	  public static void SaveTxt(String path,int[][] phogPlants,int lenght,int n) throws IOException
	  {
			File file =new File(path);
			
			FileWriter out=new FileWriter(file);
			
			for(int i=0;i<lenght;i++)
			{
				for(int j=0;j<n;j++)
				{
					out.write(phogPlants[i][j]+"\t");
				}
				out.write("\r\n");
			}
			

			out.close();
			
			System.out.println("success!");
	  }
	  
  
		
	
	  
	  /*
	   * 读入phog特征向量
	   */
	  public static double[][] readTxt_Features(String path,int num_Plants,int num_Feature)
	  {
		  // Line j fills row j, and each line must hold at least num_Feature tab-separated
		  // numbers. A short line, a bad number or more than num_Plants lines raises an exception
		  // that is printed, and the rows filled so far are returned with the rest left at 0.
		  double[][] features_temp=new double[num_Plants][num_Feature];
		  
		  String[] str;
		  try
		  {
			  String encoding = "UTF-8";
			  File file=new File(path); 
			  if(file.isFile() && file.exists()){ //判断文件是否存在 
		           try (InputStreamReader read = new InputStreamReader(new FileInputStream(file),encoding)) {//考虑到编码格式 
		           BufferedReader bufferedReader = new BufferedReader(read); 
		           String lineTXT = null; 
		           int j=0;
		           while((lineTXT = bufferedReader.readLine()) != null)
		           { 
		        	   	str = lineTXT.split("\t");
		        	   	for(int i=0;i<num_Feature;i++)
		        	   	{
		        	   		features_temp[j][i] = Double.parseDouble(str[i]);
		        	   	}
		        	   	j++;
		           }
				  }
			  }
			  else
			  {
				  System.out.println("");
			  }
		  } catch(Exception e)	{
			  System.out.println("readTxt_Features()\ufffd\ufffd\u0221\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\u0772\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		      e.printStackTrace(); 
		  }
		  
		  return features_temp;
	  }
	  public static int[] readTxt_Labels(String path,int num_Plants)
	  {
		  int[] labels_temp=new int[num_Plants];
		  
		  String[] str;
		  try
		  {
			  String encoding = "UTF-8";
			  File file=new File(path); 
			  if(file.isFile() && file.exists()){ //判断文件是否存在 
		           try (InputStreamReader read = new InputStreamReader(new FileInputStream(file),encoding)) {//考虑到编码格式 
		           BufferedReader bufferedReader = new BufferedReader(read); 
		           String lineTXT = null; 
		           int j=0;
		           while((lineTXT = bufferedReader.readLine()) != null)
		           { 
		        	   	// Every line is parsed into the whole labels array, so each line must
		        	   	// carry num_Plants tab-separated integers, and the last line read decides
		        	   	// the result.
		        	   	str = lineTXT.split("\t");
		        	   	for(int i=0;i<num_Plants;i++)
		        	   	{
		        	   		labels_temp[i] = Integer.parseInt(str[i]);
		        	   	}
		        	   	j++;
		        	   	System.out.println(""+j);
		           }
				  }
			  }
			  else
			  {
				  System.out.println("");
			  }
		  } catch(Exception e)	{
			  System.out.println("");
		      e.printStackTrace(); 
		  }
		  
		  return labels_temp;
	  }
		
		/**
		 * Histogram intersection distance: for two vectors that each sum to 1 it lies in 0..1,
		 * with 0 meaning identical. Example: {0.5,0.5} against {0.2,0.8} gives a min sum of 0.7
		 * and distance 0.3. Unequal lengths return -1.
		 */
		public static double getDistance(double[] C,double[] B)
		{
			double sum=0;
			if(C.length == B.length)
			{
				
				for(int i=0;i<C.length;i++)
				{
					sum+=Math.min(C[i], B[i]);
				}
				return (1-sum);
			}
			else
				return -1.0;
		}
		
		//重载，int类型数据
		public static double getDistance(double[] C,int[] B)
		{
			int sum=0;
			if(C.length == B.length)
			{
				
				for(int i=0;i<C.length;i++)
				{
					sum+=Math.min((int)(10000*C[i]), B[i]);
				}
				return 10000-sum;
			}
			else
				return -1.0;
		}
	  /**
	   * Row-major unpacking: row k, column j comes from index k*w+j, so with w=4 pixel (2,1) is
	   * index 9; pixels needs at least h*w entries.
	   */
	  public static int[][] resetPixels(int[] pixels,int h,int w)
	  {
			int[][] pixels2 = new int[h][w];
			for (int k = 0; k < h; k++)
			{
				for (int j = 0; j < w; j++)
				{
					pixels2[k][j] = pixels[k*w+j];
				
				}
			}
			return pixels2;
	  }
	  
	  /*
	   * 计算金字塔结构的长度
	   */
	  public static int getNumPBean(int level)
	  {
		  int num_p_bean = 0;
		  for(int l=0;l<level;l++)
		  {
			  num_p_bean += (int)Math.pow(4, l);
		  }
		  return num_p_bean;
	  }
	  
	  public static void uploadFile(String srcPath) 
		{
			HttpURLConnection httpURLConnection = null;
			try 
			{
				// The server base comes from the iplant.server system property, with a built-in
				// default when it is not set.
				String uploadUrl = System.getProperty("iplant.server", "http://203.0.113.10:8080") + "/upload_file_service/UploadServlet";
				String end = "\r\n";
				String twoHyphens = "--";
				String boundary = "******";
				//服务端连接
				httpURLConnection = (HttpURLConnection) new URL(
						uploadUrl).openConnection();
				
				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setUseCaches(false);
				httpURLConnection.setRequestMethod("POST");
				httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
				httpURLConnection.setRequestProperty("Charset", "UTF-8");
				httpURLConnection.setRequestProperty("Content-Type",
						"multipart/form-data;" + "boundary=" + boundary);
				
				DataOutputStream dos = new DataOutputStream(
						httpURLConnection.getOutputStream());
				// The body is one multipart part: opening boundary line, a header naming the field
				// file and the file's name after its last slash, a blank line, the raw bytes,
				// CRLF, then the boundary with a trailing -- that ends the body.
				dos.writeBytes(twoHyphens + boundary + end);
				dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
						+ srcPath.substring(srcPath.lastIndexOf("/") + 1) + "\"" + end);
				dos.writeBytes(end);
		
				try (FileInputStream fis = new FileInputStream(srcPath)) {
				byte[] buffer = new byte[8192]; // 8k
				int count = 0;
				while ((count = fis.read(buffer)) != -1) 
				{
					dos.write(buffer, 0, count);
				}
				
				}
				dos.writeBytes(end);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
				dos.flush();
		
				// Asking for the response stream completes the request; only the first response
				// line is read, and it is discarded.
				InputStream is = httpURLConnection.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				BufferedReader br = new BufferedReader(isr);
				br.readLine();
				
				dos.close();
				is.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}	  
			finally
			{
				// the connection and its streams end here, also when the upload fails midway
				if (httpURLConnection != null) httpURLConnection.disconnect();
			}
		}
		

}
