package com.cytavel.dbbundle.table.hitch;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One pending hitch location report: where the driver was (latitude/longitude as text), for which
 * passenger journey, and when it was stored. Rows wait here until HitchLocationReportManager has
 * sent them, in id order.
 */
@Table(database = HitchDataBase.class)
public class HitchLocationReportTable extends BaseModel {

    @PrimaryKey(autoincrement = true)
    @Column
    long id;

    @Column
    String paxJourneyId;

    @Column
    int orderType;

    @Column
    long reportTime;

    @Column
    int productType;

    @Column
    String latitude;

    @Column
    String longitude;

    public long getId() {
        return id;
    }

    public String getPaxJourneyId() {
        return paxJourneyId;
    }

    public void setPaxJourneyId(String paxJourneyId) {
        this.paxJourneyId = paxJourneyId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
