/*
 * City node with id, code, name, pinyin, level and start/arrive flags, which can hold child cities
 * in city_list to form a tree by level. addSubCity creates the child list on first use, and
 * getSubCount treats a missing list as zero children. The copy constructor builds a level "2"
 * entry from another city. Equality and hash code depend only on id, so two entries with the same
 * id match in sets and lists even when their other fields differ.
 */
package com.talvetro.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityEntity implements Serializable {
    private String code;
    private String id;
    private String is_arrive;
    private String is_start;
    private String level; //城市层级
    private String name;
    private String pinyin;
    private String upLevel;
    private String upLevelNo;

    public String getUpLevelNo() {
        return upLevelNo;
    }

    public void setUpLevelNo(String upLevelNo) {
        this.upLevelNo = upLevelNo;
    }

    public String getUpLevel() {
        return upLevel;
    }

    public void setUpLevel(String upLevel) {
        this.upLevel = upLevel;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Child cities; this stays null until addSubCity or setCity_list fills it.
     */
    private List<CityEntity> city_list;

    private List<String> shuttle_addresses; //可用的交通工具
    public CityEntity() {
    }

    /**
     * Copies the identifying fields and the start/arrive flags but forces level to "2". upLevel,
     * upLevelNo, the child list and the shuttle fields stay null, so the copy starts with no
     * children.
     */
    public CityEntity(CityEntity cityEntity){
        this.code = cityEntity.getCode();
        this.id = cityEntity.getId();
        this.level = "2";
        this.is_arrive = cityEntity.getIs_arrive();
        this.is_start = cityEntity.getIs_start();
        this.name = cityEntity.getName();
        this.pinyin = cityEntity.getPinyin();
    }

    public List<String> getShuttle_addresses() {
        return shuttle_addresses;
    }

    /**
     * Creates the list on first use, so callers need not call setCity_list first; the same city
     * can be added twice, since nothing checks for duplicates.
     */
    public void addSubCity(CityEntity sub) {
        if (city_list == null) {
            city_list = new ArrayList<>();
        }
        city_list.add(sub);
    }

    /**
     * Counts without a null check by the caller: a city that never got children reports 0.
     */
    public int getSubCount() {
        return city_list == null ? 0 : city_list.size();
    }

    private String shuttle_address; //显示的交通工具

    /**
     * Gives "" for both null and empty, so callers can display or concatenate the result without
     * checking it.
     */
    public String getShuttle_address() {
        return TextUtils.isEmpty(shuttle_address)?"":shuttle_address;
    }

    public void setShuttle_address(String shuttle_address) {
        this.shuttle_address = shuttle_address;
    }

    public void setShuttle_addresses(List<String> shuttle_addresses) {
        this.shuttle_addresses = shuttle_addresses;
    }

    public void setIs_arrive(String is_arrive) {
        this.is_arrive = is_arrive;
    }

    public void setIs_start(String is_start) {
        this.is_start = is_start;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getIs_arrive() {
        return is_arrive;
    }

    public String getIs_start() {
        return is_start;
    }

    public String getLevel() {
        return level;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setCity_list(List<CityEntity> city_list) {
        this.city_list = city_list;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public List<CityEntity> getCity_list() {
        return city_list;
    }

    @Override
    public String toString() {
        return "CityEntity{" +
                "code='" + code + '\'' +
                ", id='" + id + '\'' +
                ", is_arrive='" + is_arrive + '\'' +
                ", is_start='" + is_start + '\'' +
                ", level='" + level + '\'' +
                ", name='" + name + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", upLevel='" + upLevel + '\'' +
                ", upLevelNo='" + upLevelNo + '\'' +
                ", city_list=" + city_list +
                ", shuttle_addresses=" + shuttle_addresses +
                ", shuttle_address='" + shuttle_address + '\'' +
                '}';
    }

    /**
     * Only another CityEntity can match, and only through its id; name, level and the rest are not
     * compared, which keeps it consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof CityEntity))
            return false;

        return ((CityEntity) o).getId().equals(getId());
    }

    @Override
    public int hashCode() {
        // Hashes id alone so that equal cities get equal hashes; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
