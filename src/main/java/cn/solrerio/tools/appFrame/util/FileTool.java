/*
 * File utilities: zip extraction that keeps entries under a base directory, copying an asset out
 * of the app package, splitting a file into numbered parts and joining them back, and writing an
 * InputStream to a path. segmentation writes parts named path_1 to path_n beside the input, and
 * reorganization reads those same names back into the given path, so the two work as a pair only
 * when called with the same count.
 */
package cn.solrerio.tools.appFrame.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileTool {
    /**
     * 解压zip文件
     * 
     * @param zipName zip文件路径
     * @param descFileDir 解压的目标目录路径
     * @return 成功解压则返回true
     */
    public static boolean Ectract(String zipName, String descFileDir) {
        // Stays false unless every entry is written and both streams are closed; any exception on
        // the way is swallowed and also yields false, leaving files already extracted in place.
        boolean result = false;
        FileInputStream is = null;
        ZipInputStream zis = null;
        try {
            is = new FileInputStream(zipName);

            zis = new ZipInputStream(is);
            File baseDir = extractBaseDir(descFileDir);
            byte[] buffer = new byte[8192];
            while (true) {
                ZipEntry entry = zis.getNextEntry();
                if (entry == null) {
                    break;
                }
                String name = entry.getName();
                // The entry name is appended to descFileDir as plain text, so descFileDir needs a
                // trailing separator: "out/" + "a/b.txt" gives "out/a/b.txt", while "out" +
                // "a.txt" gives "outa.txt".
                File desfile = new File(descFileDir + name);
                // Entries such as "../x" that resolve outside the base directory abort the whole
                // extraction through the catch below.
                if (!isInsideDir(baseDir, desfile)) {
                    throw new IOException("Entry is outside of the target dir: " + name);
                }
                File parent =
                    desfile.getAbsoluteFile().getParentFile();//各文件的父目录
                if (entry.isDirectory()) {
                    if (!desfile.exists()) {
                        desfile.mkdirs();
                    }
                    zis.closeEntry();
                } else {
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream fout =
                        new FileOutputStream(desfile);
                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, len);
                    }
                    zis.closeEntry();
                    fout.close();

                }

            }
            is.close();
            zis.close();
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    private static File extractBaseDir(String descFileDir) {
        if (descFileDir.length() == 0) {
            // An empty target means names are resolved against the working directory.
            return new File(".");
        }
        if (descFileDir.endsWith("/") || descFileDir.endsWith(File.separator)) {
            return new File(descFileDir);
        }
        // Without a trailing separator the names are glued onto the last path segment, so the base
        // becomes that segment's parent directory.
        File parent = new File(descFileDir).getAbsoluteFile().getParentFile();
        return parent != null ? parent : new File(descFileDir);
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/out2" from matching the base
        // "/data/out" by a plain prefix test.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * 复制assets下文件到指定目录
     * 
     * @param assetsFileName 待复制文件名
     * @param destPath 目标目录
     * @param newFileName 可为null，新文件名,注意带尾缀
     * @throws IOException
     */
    public static boolean copyFileFromAssets(Context context,
            String assetsFileName, String destPath, String newFileName)
            throws IOException {
        // A null newFileName keeps the asset's own name.
        String fname = newFileName == null ? assetsFileName : newFileName;
        InputStream in;
        in = context.getAssets().open(assetsFileName);
        new File(destPath).mkdirs();
        OutputStream out =
            new FileOutputStream(destPath + fname);
        byte[] bytes = new byte[1024];
        int len = 0;
        while ((len = in.read(bytes)) > 0) {
            out.write(bytes, 0, len);
        }
        out.flush();
        out.close();
        in.close();
        return true;
    }
    
    
	public static boolean reorganization(String file_out_path,int num) {
		FileChannel[] channels = new FileChannel[num];
		FileChannel outChannel = null;
		try {
			// Creating the output stream truncates any existing file at file_out_path.
			outChannel = new FileOutputStream(file_out_path).getChannel();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		String[] partNames=new String[num];
		for(int i =0;i<num;i++){
			try {
				partNames[i]=file_out_path+"_"+(i+1);
				// Any part that cannot be opened stops the join and returns false.
				channels[i] = new FileInputStream(partNames[i]).getChannel();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		// 循环写入
		long offset =0;
		try {
			for (int i = 0; i < channels.length; i++) {
				// get this channel's byte length
	            long size = channels[i].size();
	            // write bytes to channel
	            long transferred = outChannel.transferFrom(channels[i], offset, size);		                // Calculate the offset. The start position of the next  write   
	            offset += transferred;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		try {
			outChannel.close();
			for(int i =0 ;i< num ;i++){
				channels[i].close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
		
	}
    
    
    
	
	public static void segmentation(String file_in_path,int num) {
		
		File f = new File(file_in_path);
		// A missing input file returns at once and no parts are created.
		if(!f.exists()){
			return;
		}
		FileChannel in_channel = null;
		try {
			in_channel = new FileInputStream(file_in_path)
					.getChannel();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		String[] partNames=new String[num];
		FileChannel[] outlist = new FileChannel[num];
		for (int i = 0; i < outlist.length; i++) {
			try {
				partNames[i]=file_in_path+"_"+(i+1);
				outlist[i] = new FileOutputStream(partNames[i]).getChannel();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				break;
			}
		}
		
		long size=0;
		try {
			size=in_channel.size();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// num must be positive, since zero divides by zero here; for size 10 and num 3 the parts
		// are 3, 3 and 4 bytes at offsets 0, 3 and 6, the last part taking the remainder.
		long segmentsize = size/num;
		try {
			// The loop stops at the first part whose output could not be opened.
			for(int i=0;i<num && outlist[i]!=null;i++){
				in_channel.transferTo(0+segmentsize*i, i==(num-1)?segmentsize+size%num:segmentsize, outlist[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			in_channel.close();
			// 关闭写入信道
			 for(int i =0 ;i< num && outlist[i]!=null;i++){
					outlist[i].close();
				}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将一个InputStream里面的数据写入到FIle中
	 * 
	 * @param input
	 * @param file
	 * @return 转移成功返回true,否则返回false
	 * @throws IOException
	 */
	public static boolean turnInputStream2File(InputStream input, String file) throws IOException {
		File file_dest = new File(file);
		// 目标是目录则不能写入; a new or existing file path is written.
		if (file_dest.isDirectory()) {
			return false;
		}
		if(file_dest.exists()){
			// An existing file is deleted first, so the result holds only the new stream's bytes.
			file_dest.delete();
		}
		File parent_dir = file_dest.getParentFile();
		if (parent_dir != null) {
			parent_dir.mkdirs();
		}

		FileOutputStream fos = null;
		
		try {
			try {
				fos = new FileOutputStream(file_dest);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw e;
			}
			byte[] bytebuff = new byte[2048];
			int len = -1;
			try {
				// Copies until read returns 0 or -1; the input stream is left open for the caller
				// to close.
				while ((len = input.read(bytebuff)) > 0) {
					fos.write(bytebuff, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		} catch (Throwable e) {
			throw e;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fos = null;
			}
		}
		
		// Reached only after a full copy, since open and read failures are rethrown.
		return true;
	}
}
