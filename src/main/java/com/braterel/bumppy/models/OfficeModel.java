/*
 * Bean for one office, linked to its tower and page by tower_id and page_id. Only office_id and
 * office_name have getters, so a list built from it can show the name and report the id. The other
 * five fields are set but not read back here.
 */
package com.braterel.bumppy.models;

/**
 * Office in a tower, picked on the visited screen.
 */
public class OfficeModel {
    private String office_id, tower_id, page_id, office_name, office_contact_person, office_phone_no, office_mail_id;

    public String getOffice_id() { return office_id; }
    public void setOffice_id(String office_id) { this.office_id = office_id; }
    public void setTower_id(String tower_id) { this.tower_id = tower_id; }
    public void setPage_id(String page_id) { this.page_id = page_id; }
    public String getOffice_name() { return office_name; }
    public void setOffice_name(String office_name) { this.office_name = office_name; }
    public void setOffice_contact_person(String office_contact_person) { this.office_contact_person = office_contact_person; }
    public void setOffice_phone_no(String office_phone_no) { this.office_phone_no = office_phone_no; }
    public void setOffice_mail_id(String office_mail_id) { this.office_mail_id = office_mail_id; }
}
