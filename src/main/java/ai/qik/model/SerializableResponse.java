/*
 * Response envelope of status, message and an unparsed JsonElement payload; ItemList is a
 * non-static inner holder for an item list.
 */
package ai.qik.model;

import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.List;

public class SerializableResponse implements Serializable {
    public String status;
    public String message;
    public JsonElement data;
    public class ItemList {
        public List<Object> items;
    }
}
