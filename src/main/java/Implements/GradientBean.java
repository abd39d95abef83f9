/*
 * Computes, for a grey-level image, the per-pixel gradient in x and y, its magnitude, an
 * orientation angle folded into 0 to 180 degrees, and the index of the orientation bin that angle
 * falls in. setImage must be called first: it stores the image and bin count, allocates all five
 * result arrays at the image's size and runs gradient(). After that the getters return those
 * arrays themselves. Interior pixels use central differences, and the border loops use one-sided
 * differences.
 */
package Implements;

public class GradientBean {//求梯度直方图
	

	int bean;
	/**
	 * Width of one orientation bin in degrees; with 9 bins it is 20, so 180 degrees split into 9
	 * equal ranges.
	 */
	double bean_angle;
	int[][] image;
	
	double[][]gradient_x;
	double[][]gradient_y;
	double[][]gradient_value;
	double[][]gradient_angle;
	int[][]gradient_bean;
	
	
	/**
	 * The image must have at least two rows and two columns, since every border loop reads the
	 * next row or column; calling it again replaces all earlier results.
	 */
	public void setImage(int[][] data_input,int bean_input)
	{
		bean = bean_input;
		bean_angle = 180.0/bean_input;
		image = data_input;
		
		gradient_x = new double[data_input.length][data_input[0].length];
		gradient_y = new double[data_input.length][data_input[0].length];
		gradient_value = new double[data_input.length][data_input[0].length];
		gradient_angle = new double[data_input.length][data_input[0].length];
		gradient_bean = new int[data_input.length][data_input[0].length];
		
		gradient();
	}
	
	public double[][] getGradient_X()
	{
		return gradient_x;
	}
	public double[][] getGradient_Y()
	{
		return gradient_y;
	}
	
	public double[][] getGradient_Value()
	{
		return gradient_value;
	}
	
	public double[][] getGradient_Angle()
	{
		return gradient_angle;
	}
	public int[][] getGradientBean()
	{
		return gradient_bean;
	}
	
	//计算梯度  输入图片
	public void gradient()
	{
		double gradient_x_temp = 0,gradient_y_temp = 0,gradient_angle_tan;
		int length_row = image.length;//行数
		int length_col = image[0].length;//列数
		
		/*
		 * 计算
		 */
		for(int k=0; k<length_row-1; k++)//第一列单独计算
		{
			// Only the low 8 bits of each pixel count, so values lie in 0..255 even when the ints
			// are packed colour pixels; the first column has no left neighbour, so both
			// differences look forward.
			gradient_y_temp = (image[k+1][0]&0xff)-(image[k][0]&0xff);//Y
			gradient_x_temp = (image[k][0+1]&0xff)-(image[k][0]&0xff);//X
			
			gradient_x[k][0] = gradient_x_temp;
			gradient_y[k][0] = gradient_y_temp;
			
			
			gradient_value[k][0] = Math.sqrt(Math.pow(gradient_x_temp,2)+Math.pow(gradient_y_temp,2));
			
			// A zero x difference would make the slope infinite or 0/0, so it is replaced by a
			// tiny value: a vertical-only gradient then gives an angle near 0 or 180, and no
			// gradient at all gives 90.
			if(gradient_x_temp==0){gradient_x_temp=1.0E-5;}
			gradient_angle_tan = gradient_y_temp/gradient_x_temp;
			// atan returns -pi/2..pi/2; adding pi/2 and converting to degrees shifts this into
			// 0..180, so opposite directions share an angle. Example: x=10, y=10 gives slope 1,
			// atan pi/4, angle 135, and with 20-degree bins the bin index is 6.
			gradient_angle[k][0] = 180.0*(Math.atan(gradient_angle_tan)+Math.PI/2)/Math.PI;
			
			
			gradient_bean[k][0] = (int)((gradient_angle[k][0]/bean_angle));
			
		}
		for(int j=0; j<length_col-1; j++)//第一行  单独计算
		{
			gradient_x_temp = (image[0][j+1]&0xff)-(image[0][j]&0xff);//X
			gradient_y_temp = (image[0+1][j]&0xff)-(image[0][j]&0xff);//Y
			
			
			gradient_x[0][j] = gradient_x_temp;
			gradient_y[0][j] = gradient_y_temp;
			
			
			gradient_value[0][j] = Math.sqrt(Math.pow(gradient_x_temp,2)+Math.pow(gradient_y_temp,2));
			
			if(gradient_x_temp==0){gradient_x_temp=1.0E-5;}
			gradient_angle_tan = gradient_y_temp/gradient_x_temp;
			gradient_angle[0][j] = 180.0*(Math.atan(gradient_angle_tan)+Math.PI/2)/Math.PI;
			
			
			gradient_bean[0][j] = (int)((gradient_angle[0][j]/bean_angle));
			
		}
		/*
		 * 计算上下左右梯度
		 */
		for(int k=1; k<length_row-1; k++)
		{
			for(int j=1; j<length_col-1; j++)
			{
				// Interior pixels use half the difference of the two neighbours on each side.
				gradient_y_temp = ((image[k+1][j]&0xff)-(image[k-1][j]&0xff))/2.0;//Y
				gradient_x_temp = ((image[k][j+1]&0xff)-(image[k][j-1]&0xff))/2.0;//X
				
				gradient_x[k][j] = gradient_x_temp;
				gradient_y[k][j] = gradient_y_temp;
				
				
				gradient_value[k][j] = Math.sqrt(Math.pow(gradient_x_temp,2)+Math.pow(gradient_y_temp,2));
				
			
				if(gradient_x_temp==0){gradient_x_temp=1.0E-5;}
				gradient_angle_tan = gradient_y_temp/gradient_x_temp;
				gradient_angle[k][j] = 180.0*(Math.atan(gradient_angle_tan)+Math.PI/2)/Math.PI;
				
				
				gradient_bean[k][j] = (int)((gradient_angle[k][j]/bean_angle));
				
			}
		}
		// The last column has no right neighbour, so its x difference looks backward. The
		// bottom-right pixel is written neither here nor in the next loop, so it keeps magnitude 0
		// and bin 0 from allocation.
		for(int k=0; k<length_row-1; k++)//第最右一列单独计算
		{
			gradient_y_temp = (image[k+1][length_col-1]&0xff)-(image[k][length_col-1]&0xff);//Y
			gradient_x_temp = (image[k][length_col-1]&0xff)-(image[k][length_col-1-1]&0xff);//X
			
			gradient_x[k][length_col-1] = gradient_x_temp;
			gradient_y[k][length_col-1] = gradient_y_temp;
			
			
			gradient_value[k][length_col-1] = Math.sqrt(Math.pow(gradient_x_temp,2)+Math.pow(gradient_y_temp,2));
			
			if(gradient_x_temp==0){gradient_x_temp=1.0E-5;}
			gradient_angle_tan = gradient_y_temp/gradient_x_temp;
			gradient_angle[k][length_col-1] = 180.0*(Math.atan(gradient_angle_tan)+Math.PI/2)/Math.PI;

			gradient_bean[k][length_col-1] = (int)((gradient_angle[k][length_col-1]/bean_angle));
		}
		for(int j=0; j<length_col-1; j++)//第最下一行  单独计算
		{
			gradient_x_temp = (image[length_row-1][j+1]&0xff)-(image[length_row-1][j]&0xff);//X
			// The last row has no row below, so its y difference looks backward; this loop also
			// fills the last-row entry of the first column, which the first-column loop stopped
			// short of.
			gradient_y_temp = (image[length_row-1][j]&0xff)-(image[length_row-1-1][j]&0xff);//Y
			
			
			gradient_x[length_row-1][j] = gradient_x_temp;
			gradient_y[length_row-1][j] = gradient_y_temp;
			
			
			gradient_value[length_row-1][j] = Math.sqrt(Math.pow(gradient_x_temp,2)+Math.pow(gradient_y_temp,2));
			
			if(gradient_x_temp==0){gradient_x_temp=1.0E-5;}
			gradient_angle_tan = gradient_y_temp/gradient_x_temp;
			gradient_angle[length_row-1][j] = 180.0*(Math.atan(gradient_angle_tan)+Math.PI/2)/Math.PI;
			
			gradient_bean[length_row-1][j] = (int)((gradient_angle[length_row-1][j]/bean_angle));
		}
		
		
	}
	

	
	
	
}
