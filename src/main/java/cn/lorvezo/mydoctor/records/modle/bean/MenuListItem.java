package cn.lorvezo.mydoctor.records.modle.bean;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One kind of record in the records menu: its title, and the type sent with the list request
 * (-1 for every record).
 */
@Getter
@AllArgsConstructor
public class MenuListItem {
    private String title;
    private int type;
}
