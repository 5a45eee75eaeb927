/*
 * A tree node that holds a grid position (i, j) and a score, linked to a parent, a child and a
 * sibling. getTreeRoot follows parent links up to the top. The copy constructor copies the links,
 * not the nodes they point to.
 */
package org.garmelor.riseOfTheBlocksLite;

public class Node{
	  
	  public Node parent;
	  public Node child;
	  public Node sibling;
	  public int i,j;
	  public float score;
	  
	  public Node(int i, int j){ 
        this.score=0;
        this.i=i;
        this.j=j;
      }
	  
	  public Node(Node n){
	        this.i=n.i;
	        this.j=n.j;
	        this.score=n.score;
	        this.child=n.child;
	        this.sibling=n.sibling;
	        this.parent=n.parent;
	  }
	  
	  public Node getTreeRoot(){
		  Node ret=this;
		  while(ret.parent!=null) ret=ret.parent;
		  return ret;
	  }
	  
	  public void updateScore(float s) {
	      this.score=s;
	  }
	  
	  public String toString() {return " ["+i+","+j+"] ";}
	  
}
