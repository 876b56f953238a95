/*
 * Pools objects in an ordered list whose end holds the most recently used entry and whose front is
 * dropped first once the size exceeds capacity. Under the resident policy, obtain() moves a
 * matching entry to the end, or on a miss creates and stores one; under any other policy a hit is
 * taken out of the list and a miss returns null.
 */
package com.norbetro.android.ykbaselib.ykcache.localdatacache;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 按类存取的对象池：访问过的对象移到列表末尾，超出容量时移除列表开头（最久未使用）的对象
 */
public class YKCache {

    public static final int DEFAULT_CAPACITY = 20;

    private List<Object> items;

    private int capacity;

    private YKCachePolicyType policy;

    public YKCache() {
        super();
        this.items = new ArrayList<Object>();
        this.capacity = DEFAULT_CAPACITY;
        this.policy = YKCachePolicyType.YKCachePolicyTypeResident;
    }

    /**
     * 获取实例
     */
    public Object obtain(Class<?> clazz) throws Exception {
        Object item = null;
        for (Object object : this.items){
            // Compares exact class names instead of using instanceof, so a subclass instance never
            // satisfies a request for its parent class.
            if(clazz.getName().equals(object.getClass().getName())){
                item = object;
                break;
            }
        }

        if(item != null) {
            this.items.remove(item);
            if(this.policy == YKCachePolicyType.YKCachePolicyTypeResident) {
                this.items.add(item);
            }
        }else{
            if(this.policy == YKCachePolicyType.YKCachePolicyTypeResident) {
                // Needs an accessible no-argument constructor; otherwise newInstance throws, and
                // the exception reaches the caller through the declared throws clause.
                item = clazz.newInstance();
                this.items.add(item);
                // Only one entry is removed per insertion, so after setCapacity lowers the limit
                // the list shrinks by one per insertion rather than at once.
                if(this.items.size() > this.capacity){
                    this.items.remove(0);
                }
            }
        }

        return item;
    }

    public void add(Object object){
        if(object == null){
            return;
        }

        // contains relies on equals, so an object equal to one already pooled is skipped and its
        // position in the order is not refreshed.
        if(this.items.contains(object)){
            return;
        }

        this.items.add(object);
        if(this.items.size() > this.capacity){
            this.items.remove(0);
        }
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public YKCachePolicyType getPolicy() {
        return policy;
    }

    public void setPolicy(YKCachePolicyType policy) {
        this.policy = policy;
    }

    public enum YKCachePolicyType {
        YKCachePolicyTypeNone,
        YKCachePolicyTypeResident,
        YKCachePolicyTypeTemporary,
        YKCachePolicyTypeCount
    }

    public void clear() {
        if(this.items != null){
            this.items.clear();
        }
    }
}
