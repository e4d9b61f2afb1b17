package com.vallator.mes.middleware.model.bean;

/**
 * One logged network request (table NETWORK_DATA_ENTITY, row id generated): its uuid header,
 * path, start and end times (epoch milliseconds as text) and HTTP code. The rows are uploaded as
 * JSON in the app log.
 */
public class NetworkDataEntity {
    /**
     * Null until inserted; the DAO then writes the row id back.
     */
    private Long id;
    private String uuid;
    private String url;
    /**
     * Both times are held as text, not numbers, so they must be parsed before any arithmetic.
     */
    private String startDate;
    private String endDate;
    /**
     * HTTP status code, e.g. 200; it is 0 if never set.
     */
    private int response;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }
}
