/*
 * Hands out one shared instance per business class, stored under the class name, from a singleton
 * that is created lazily through a holder class. getBusinessInstance builds the instance by
 * reflection the first time a class is asked for and returns the stored one after that. A null
 * class or a failed construction shows a short toast on the main activity and returns null.
 */
package com.velronex.etcall.common.factory;

import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.business.BusinessInterface;
import com.velronex.etcall.common.util.ToastUtil;

import java.util.HashMap;

/**
 * 业务单例工厂 专注在此实现业务实例获取
 */
public class BusinessFactory {

    /**
     * 享元模式
     * 存储所有的业务
     */
    private HashMap<String, BusinessInterface> businessMap;

    private BusinessFactory() {

    }

    /**
     * The holder class is loaded only when getInstance first runs, so INSTANCE is built then, and
     * class initialization makes that happen once.
     */
    private static class BusinessFactoryHolder {
        private final static BusinessFactory INSTANCE = new BusinessFactory();
    }

    public final static BusinessFactory getInstance() {
        return BusinessFactoryHolder.INSTANCE;
    }

    public BusinessInterface getBusinessInstance(Class clazz) {
        
        BusinessInterface business = null;
        try {
            if (clazz == null) {
                ToastUtil.showShort(MainActivity.getActivity(),"无效业务操作");
            }else{
                if (businessMap == null) {
                    businessMap = new HashMap<>();
                }
                business = businessMap.get(clazz.getName());
                if (business == null) {
                    // This needs an accessible no-argument constructor; otherwise the catches
                    // below log the error, show the toast and return null.
                    business = (BusinessInterface) clazz.newInstance();
                    businessMap.put(clazz.getName(), business);
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            business=null;
            ToastUtil.showShort(MainActivity.getActivity(),"无效业务操作");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            business=null;
            ToastUtil.showShort(MainActivity.getActivity(),"无效业务操作");
        } finally {
            // A return in finally discards any uncaught exception too, such as a
            // ClassCastException when clazz does not implement BusinessInterface, so the caller
            // gets null with no toast.
            return business;
        }
    }
}
