// Stand-in for the Firestore client: documents are kept in this process's memory, under
// "collection/document", and a read hands back the stored object. Tasks complete at once.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private final Map<String, Object> documents = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    /** The collection at this path. */
    public Collection collection(String path) {
        return new Collection(path);
    }

    public final class Collection {
        private final String path;

        private Collection(String path) {
            this.path = path;
        }

        /** The document of this collection with this id. */
        public Document document(String id) {
            return new Document(path + "/" + id);
        }
    }

    public final class Document {
        private final String path;

        private Document(String path) {
            this.path = path;
        }

        /** Stores the object as this document. */
        public Task<Void> set(Object data) {
            synchronized (documents) {
                documents.put(path, data);
            }
            return new Task<>(null);
        }

        /** Reads this document. */
        public Task<Snapshot> get() {
            synchronized (documents) {
                return new Task<>(new Snapshot(documents.get(path)));
            }
        }
    }

    public static final class Snapshot {
        private final Object data;

        private Snapshot(Object data) {
            this.data = data;
        }

        /** Whether the document exists. */
        public boolean exists() {
            return data != null;
        }

        /** The stored object, or null when the document does not exist. */
        public <T> T toObject(Class<T> type) {
            return type.cast(data);
        }
    }

    public static final class Task<T> {
        private final T result;

        private Task(T result) {
            this.result = result;
        }

        /** Calls the listener with this finished task. */
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            listener.onComplete(this);
            return this;
        }

        /** Whether the task succeeded; in memory it always does. */
        public boolean isSuccessful() {
            return true;
        }

        /** The task's result. */
        public T getResult() {
            return result;
        }
    }

    public interface OnCompleteListener<T> {
        void onComplete(Task<T> task);
    }
}
