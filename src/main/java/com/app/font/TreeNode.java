/*
 * Keeps short keys in a doubly linked chain sorted in ascending order, where left points to the
 * smaller neighbour and right to the larger; no tree shape is built. Any node can be the entry
 * point: insertion walks from it in either direction, while lookup and removal start from the head
 * that getFirst finds. add replaces a node of equal key, and addPlain keeps duplicates side by
 * side.
 */
package com.app.font;

public class TreeNode {
   private TreeNode left;
   private TreeNode right;
   private short key;

   // Links newNode into the chain ordered by key; with balance set, a node of equal key is replaced.
   private TreeNode insert(TreeNode newNode, boolean balance) {
      boolean found = false;
      TreeNode currentNode;
      // Walks left past every larger key; found set here means the head was reached while its key
      // was still larger.
      if (this.key > newNode.key) {
         for (currentNode = this; currentNode.key > newNode.key; currentNode = currentNode.left) {
            if (currentNode.left == null) {
               found = true;
               break;
            }
         }
      } else {
         currentNode = this;
         found = false;
      }

      // Walks right until it reaches a key that is not smaller, or the tail. For example, the
      // chain 2,5,9 entered at 2 with key 6 stops at 9 with found true.
      if (currentNode.key < newNode.key) {
         while (currentNode.key < newNode.key && currentNode.right != null) {
            currentNode = currentNode.right;
         }

         found = currentNode.key >= newNode.key;
      }

      // When found is true, newNode goes to the left of currentNode. Otherwise it goes to the
      // right, where currentNode holds an equal key or is the last smaller node.
      if (found) {
         if (currentNode.left == null) {
            // For an equal key at the head, newNode takes over the successor's link. A lone equal
            // node leaves newNode unlinked.
            if (balance && currentNode.key == newNode.key) {
               if (currentNode.right != null) {
                  currentNode.right.left = newNode;
                  newNode.right = currentNode.right;
               }
            } else {
               currentNode.left = newNode;
               newNode.right = currentNode;
            }
         } else if (balance) {
            rotate(newNode, currentNode.left, currentNode);
         } else {
            newNode.left = currentNode.left;
            newNode.right = currentNode;
            currentNode.left.right = newNode;
            currentNode.left = newNode;
         }
      } else if (currentNode.right == null) {
         if (balance && currentNode.key == newNode.key) {
            if (currentNode.left != null) {
               newNode.left = currentNode.left;
               newNode.left.right = newNode;
            }
         } else {
            currentNode.right = newNode;
            newNode.left = currentNode;
         }
      } else if (balance) {
         // For example, the chain 2,5,9 entered at 9 with key 5 stops on 5, and rotate then puts
         // newNode in that node's place.
         rotate(newNode, currentNode, currentNode.right);
      } else {
         newNode.right = currentNode.right;
         newNode.left = currentNode;
         currentNode.right.left = newNode;
         currentNode.right = newNode;
      }

      return newNode;
   }

   // Places newNode between siblingNode and T, replacing whichever of them has the same key.
   private void rotate(TreeNode newNode, TreeNode siblingNode, TreeNode T) {
      if (T.key == newNode.key) {
         newNode.right = T.right;
         newNode.left = siblingNode;
         siblingNode.right = newNode;
         if (T.right != null) {
            T.right.left = newNode;
         }

         // The replaced node's links are nulled so it no longer points into the chain.
         T.left = null;
         T.right = null;
      } else if (siblingNode.key == newNode.key) {
         newNode.right = T;
         newNode.left = siblingNode.left;
         T.left = newNode;
         if (siblingNode.left != null) {
            siblingNode.left.right = newNode;
         }

         siblingNode.left = null;
         siblingNode.right = null;
      } else {
         newNode.left = siblingNode;
         newNode.right = T;
         siblingNode.right = newNode;
         T.left = newNode;
      }

   }

   private TreeNode unlink(TreeNode currentNode) {
      // Returns the left neighbour, else the right one, or null if currentNode was alone;
      // currentNode keeps its own links.
      TreeNode newNode = currentNode.left == null ? currentNode.right : currentNode.left;
      if (currentNode.left != null) {
         currentNode.left.right = currentNode.right;
      }

      if (currentNode.right != null) {
         currentNode.right.left = currentNode.left;
      }

      return newNode;
   }

   public TreeNode add(TreeNode newNode) {
      return this.insert(newNode, true);
   }

   public short getKey() {
      return this.key;
   }

   public void setKey(short key) {
      this.key = key;
   }

   public TreeNode getRight() {
      return this.right;
   }

   public TreeNode addPlain(TreeNode newNode) {
      return this.insert(newNode, false);
   }

   public TreeNode findByKey(short key) {
      // A linear scan from the head that returns the first match, or null.
      for(TreeNode currentNode = this.getFirst(); currentNode != null; currentNode = currentNode.right) {
         if (currentNode.key == key) {
            return currentNode;
         }
      }

      return null;
   }

   public TreeNode getFirst() {
      TreeNode i;
      for(i = this; i.left != null; i = i.left) {
      }

      return i;
   }

   public TreeNode removeByKey(short key) {
      // With no match this node is returned, so the caller still holds a node of the chain.
      TreeNode result = this;

      for(TreeNode currentNode = this.getFirst(); currentNode != null; currentNode = currentNode.right) {
         if (key == currentNode.key) {
            result = this.unlink(currentNode);
            break;
         }
      }

      return result;
   }
}
