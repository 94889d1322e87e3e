/*
 * Tree node record whose id, parent id and name fields carry the tree annotations so tree-building
 * code can find them; the constructor fills only those three, and length and desc keep their
 * defaults.
 */
package com.briverix.readingtea.bean;

import com.briverix.readingtea.tree.TreeNodeId;
import com.briverix.readingtea.tree.TreeNodeLabel;
import com.briverix.readingtea.tree.TreeNodePid;

public class FileBean {
    @TreeNodeId
    private int _id;

    @TreeNodePid
    private int parentId;

    @TreeNodeLabel
    private String name;
    private long length;

    private String desc;



    public FileBean(int _id, int parentId, String name) {
        this._id = _id;
        this.parentId = parentId;
        this.name = name;
    }


}
