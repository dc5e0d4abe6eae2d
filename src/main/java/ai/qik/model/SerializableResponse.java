package ai.qik.model;

import d.c.c.x;

import java.io.Serializable;
import java.util.List;

public class SerializableResponse implements Serializable {
    public String title;
    public String description;
    public x payload;
    public class ItemList {
        public List<Object> list;
    }
}
