package ai.qik.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SerializableResponse implements Serializable {
    @SerializedName("status")
    public String title;
    @SerializedName("message")
    public String description;
    @SerializedName("data")
    public JsonElement payload;
    public class ItemList {
        public List<Object> items;
    }
}
