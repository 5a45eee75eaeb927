/*
 * A chat line sent as a serialized object, holding the sender's name and the text the receiver
 * shows.
 */
package org.garmelor.riseOfTheBlocksLite;

import java.io.Serializable;

public class TextMessage implements Serializable {
	
	private static final long serialVersionUID = 8135254045455019584L;
	
	public String message;
	public String player_name;	
	
	/**
	 * The name comes first in the arguments, the reverse of the field order.
	 */
	public TextMessage(String player_name, String text_message) {
		this.message = text_message;
		this.player_name = player_name;
	}

}
