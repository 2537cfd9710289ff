/*
 * Base for slot lists split into fixed-size pages: subclasses fill items and pageTotal, and
 * prevPage/nextPage move the page cursor, clearing every highlight and refreshing visibleCount
 * only when the page really changes.
 */
package com.app.f.item;

// Pages hold 40 slots each.
public  abstract class PagedList {
    
	protected ItemSlot[] items;
	protected byte page;
	public byte pageTotal;
	public int visibleCount;
	
    public PagedList(){
    	
    }
    public void setPage(byte page){
        this.page=page;
    }

    public ItemSlot getItem(int pos) {
        if(items!=null&&pos<items.length&&pos>=0){
        	return items[pos];
        }
        return null;
    }
    
    public ItemSlot[] getPageItems(){
        // Needs items non-null, as does getPageSize.
        int f=page*40;
        ItemSlot[] dest=new ItemSlot[getPageSize()];
        for(int i=0;i<dest.length;i++){
            dest[i]=items[i+f];
        }
        return dest;
    }
    protected void clearSelection(){
        for(int i=0;i<items.length;i++){
            if(items[i]!=null)
                items[i].setHighlighted(false);
        }
    }
    protected  int getPageSize(){
        // Example with 95 slots: page 2 gives start 80, end min(120, 95) = 95, size 15; page 3
        // gives 95 - 120, clamped to 0.
        int a=page*40;
        int b=a+40;
        b=b>items.length?items.length:b;
        b=b-a;
        b=b<0?0:b;
        return b;
    }
    public boolean prevPage(){
        boolean ret=false;
        // From page 0 this goes to -1, is put back to 0 and returns false without touching the
        // selection.
        page--;
        if(page<0){
        	page=0;
        }else{
        	clearSelection();
        	this.visibleCount=getPageSize();
        	ret=true;
        }
        return ret;
    }
    public boolean nextPage(){
    	boolean ret=true;
        page++;
        // Past the last page the cursor is pinned to pageTotal - 1 and the selection is left as it
        // was.
        if(page>pageTotal-1){
        	page=(byte)(pageTotal-1);
        	ret=false;
        }else{
        	clearSelection();
        	this.visibleCount=getPageSize();
        }
       return ret;
    }
    public byte getPage(){
    	return this.page;
    }
    public ItemSlot[] getItems() {
        return items;
    }
    
    
}
