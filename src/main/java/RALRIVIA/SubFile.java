/*
 * Immutable record of one archive table entry: its name, byte offset, size and the index of the
 * archive file holding it.
 */
package RALRIVIA;

class SubFile{
	private String name;
	private int offset;
	private int size;
	private int bin;
	SubFile(String name,int offset,int size,int bin){
		this.name=name;
		this.offset=offset;
		this.size=size;
		this.bin=bin;
	}
	public String getName(){
		return name;
	}
	public int getOffset(){
		return offset;
	}
	public int getSize(){
		return size;
	}
	public int getBin(){
		return bin;
	}
}
