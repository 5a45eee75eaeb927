/*
 * Describes a rectangular brick by its material, its width in columns (lenght), its height in
 * rows, and its starting column and row. It is Serializable with a fixed serialVersionUID.
 */
package boardUtils;

import java.io.Serializable;

public class Brick implements Serializable
{	
	private static final long serialVersionUID = -1907575969262891064L;
	
	private int material;
	private int lenght;
	private int start_column;
	private int start_row;
	private int rows;
	
	public Brick(int material, int lenght, int start_col, int start_row, int rows)
	{
		this.material = material;
		this.lenght = lenght;
		this.start_column = start_col;
		this.start_row = start_row;
		this.rows = rows;
	}
	
	/**
	 * Copies all five fields into a separate object, which drawBricks' reference comparison treats
	 * as a different brick.
	 */
	public Brick(Brick brick)
	{
		this.material = brick.material;
		this.lenght = brick.lenght;
		this.start_column = brick.start_column;
		this.start_row = brick.start_row;
		this.rows = brick.rows;
	}
	
	public int getStartColumn()
	{
		return this.start_column;
	}
	
	public int getStartRow()
	{
		return this.start_row;
	}
	
	public int getLenght()
	{
		return lenght;
	}
	
	public int getRows()
	{
		return rows;
	}
	
	public int getMaterial()
	{
		return material;
	}
}
