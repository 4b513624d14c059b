package app.net.patch;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.common.core.proto.generated.PatchProtos.PatchFileProto;
import app.common.core.proto.generated.PatchProtos.PatchListProto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A manager to list of Patch files.
 *
 */
public class PatchList implements MessageCodec<PatchListProto>
{
    public static interface PatchFilter {
        boolean matches(PatchFile p);
    }

    private List<PatchFile> files;

    public PatchList()
    {
        this.files = new ArrayList<>();
    }

    /**
     * Returns a Protocol Buffer wrapped version of this patchlist.
     * @return
     */
    public PatchListProto toProto()
    {
        PatchListProto.Builder pb = PatchListProto.newBuilder();
        for (PatchFile p : this.files)
            pb.addFiles(p.toProto());

        return pb.build();
    }

    /**
     * Build a PatchList from a binary network load
     * @param bin
     */
    public static PatchList parse(byte[] bin)
    {
        if (bin == null) return null;

        try
        {
            final PatchListProto proto = PatchListProto.parseFrom(bin);
            final PatchList patchlist = new PatchList();
            patchlist.readFrom(proto);
            return patchlist;
        }
        catch (InvalidProtocolBufferException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the entries of this list with the ones of the Protocol Buffer message.
     * @param proto - the message
     */
    @Override
    public void readFrom(PatchListProto proto)
    {
        this.clearFiles();
        List<PatchFileProto> files = proto.getFilesList();
        for (PatchFileProto p : files)
        {
            this.files.add(new PatchFile(p));
        }
    }

    @Override
    public PatchListProto parseFrom(byte[] bin) throws InvalidProtocolBufferException {
        return PatchListProto.parseFrom(bin);
    }

    public List<PatchFile> getFiles()
    {
        return this.files;
    }

    /**
     * Insert PatchFile and overwrite any matching pre-existing one.
     * @param file to insert
     */
    public void addFile(PatchFile file)
    {
        if (this.hasFile(file.getPath()))
            this.files.remove(this.findFile(file.getPath()));

        this.files.add(file);
    }

    /** Check if path is registered in current list. */
    public boolean hasFile(String path)
    {
        return this.findFile(path) != null;
    }

    /** Returns count of files registered in this patchlist. */
    public int getFileCount() {
        return this.files.size();
    }

    /** Returns patchfile with given path or null if not found. */
    public PatchFile findFile(String path)
    {
        if (path == null)
            throw new IllegalArgumentException("path cannot be null");
        else
        {
            final String mpath = path.replace('\\', '/');

            for (PatchFile f : this.files)
            {
                String p = f.getPath();
                if (p != null && p.equals(mpath))
                    return f;
            }

            return null;
        }
    }

    /** Remove all PatchFiles from the list. */
    public void clearFiles() {
        this.files.clear();
    }

    /** Replace internal list with a list copy of given entries. */
    public void setFiles(List<PatchFile> files) {
        this.files.clear();
        this.files.addAll(files);
    }

    /** Return the PatchFile at given index. */
    public PatchFile getFile(int index) {
        return files.get(index);
    }

    /** Returns true if the list doesn't contain any file entry. */
    public boolean isEmpty() {
        return this.files.isEmpty();
    }

    /** Returns a new PatchList holding the same PatchFile entries. */
    @Override
    public PatchList clone()
    {
        PatchList list = new PatchList();
        list.setFiles(this.getFiles());
        return list;
    }


    /** Checks if an equal PatchFile is in this list. */
    public boolean containsFile(PatchFile test)
    {
        if ( test == null ) return false;
        for ( PatchFile file : files ) {
            if ( file.equals(test) )
                return true;
        }
        return false;
    }


    /**
     * Builds a new list containing all patch files passing the predicate test.
     * @param test
     * @return
     */
    public PatchList filter(PatchFilter test)
    {
        if (test == null)
            throw new IllegalArgumentException("predicate cannot be null");

        else {
            PatchList list = new PatchList();
            for (PatchFile file : this.files)
            {
                if (test.matches(file))
                    list.addFile(file);
            }
            return list;
        }
    }

    /**
     * Returns each patchfile to be displayed on a new line.
     * @return
     */
    @Override
    public String toString()
    {
        if (this.isEmpty())
            return "empty";

        else
        {
            StringBuilder builder = new StringBuilder();
            Iterator<PatchFile> iter = this.files.iterator();
            while (iter.hasNext())
            {
                PatchFile file = iter.next();
                builder.append(file.toString());
                if (iter.hasNext())
                    builder.append('\n');
            }

            return builder.toString();
        }
    }



}
