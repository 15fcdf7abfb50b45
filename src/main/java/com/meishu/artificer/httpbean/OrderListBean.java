/*
 * Gson model of the order list reply: an "obj" array of orders, each with order details, a contact
 * and a list of accessory lines. The order classes implement Serializable so a single order can be
 * put into an Intent or Bundle. Every nested type an order holds must stay Serializable for that
 * to work.
 */
package com.meishu.artificer.httpbean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListBean {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * Field names follow the JSON keys exactly, underscores included; renaming one leaves it
         * null after parsing.
         */
        private String order_id;
        private String name;
        private String url;
        /**
         * Amount and price stay strings as received; nothing here converts them to numbers.
         */
        private String amount;
        private String price;
        private String appointment;
        private String state;
        private String find_new;
        private String remark;
        private String eva_state;
        private String order_code;
        private String demand;
        private ContactBean contact;
        private List<AccessorysBean> accessorys;
        /**
         * Gson leaves this false unless the JSON has a "showState" key, so it is meant to be set
         * after parsing.
         */
        private boolean showState;//本地：详情的显示模式

        /**
         * Parses a single order without the list wrapper, so one order can be restored from its
         * own JSON.
         */
        public static ObjBean objectFromData(String str) {
            return new Gson().fromJson(str, ObjBean.class);
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getAmount() {
            return amount;
        }

        public String getPrice() {
            return price;
        }

        public String getAppointment() {
            return appointment;
        }

        public String getState() {
            return state;
        }

        public String getFind_new() {
            return find_new;
        }

        public String getRemark() {
            return remark;
        }

        public String getEva_state() {
            return eva_state;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getDemand() {
            return demand;
        }

        public ContactBean getContact() {
            return contact;
        }

        public List<AccessorysBean> getAccessorys() {
            return accessorys;
        }

        public boolean isShowState() {
            return showState;
        }

        public void setShowState(boolean showState) {
            this.showState = showState;
        }

        /**
         * The order's contact; coordinate is kept as the raw string, and nothing in this class
         * parses it.
         */
        public static class ContactBean implements Serializable {
            private String name;
            private String address;
            private String door_num;
            private String coordinate;
            private String url;

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public String getDoor_num() {
                return door_num;
            }

            public String getCoordinate() {
                return coordinate;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * One accessory line; num and price are strings, so any total must be computed by the
         * caller after parsing.
         */
        public static class AccessorysBean implements Serializable {
            private String name;
            private String price;
            private String num;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
