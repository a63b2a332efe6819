/*
 * Entity with a boxed id that may be null, an int type and the keyword text. The no-argument
 * constructor and setters let a DAO fill it one field at a time, and the full constructor builds
 * it in one step.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

/**
 * One search keyword kept in the search history (type 1 = news search).
 */
public class SearchHository {
    private Long id;
    private int type;
    private String name;

    public SearchHository(Long id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public SearchHository() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
