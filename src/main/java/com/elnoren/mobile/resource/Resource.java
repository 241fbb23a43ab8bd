package com.elnoren.mobile.resource;

/**
 * A resource entry: its catalog id and name, its key within the catalog, and its content as JSON
 * text. The content model is not stored; getContents() parses it for the current catalog id.
 */
public class Resource {
    /**
     * The catalog id chooses how content is parsed. A null or empty id marks an app entry (see
     * ResourceCatalog.isEmpty).
     */
    private String cataid;
    private String cataName;
    private String key;
    /**
     * Raw JSON text. Its shape depends on cataid.
     */
    private String content;
    private String id;
    private String owner;
    private String unitId;

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /** The content parsed into its model by the current catalog id. */
    public Object getContents() {
        // Content is parsed again on every call and nothing is cached, so a changed cataid or
        // content shows in the next result. Callers cast the Object by cataid.
        return ResourceFolders.parseContent(this);
    }
}
